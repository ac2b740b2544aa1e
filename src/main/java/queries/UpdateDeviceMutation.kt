/*
 * Defines a GraphQL mutation that sends one pushToken variable and reads back a single non-null
 * boolean, updateDevice. composeRequestBody builds the request from the minified query document,
 * the operation name and the variables object, whose marshaller writes pushToken. Every parse
 * overload ends in SimpleOperationResponseParser, which builds Data through responseFieldMapper.
 * Data keeps its field description in RESPONSE_FIELDS, so reading and re-marshalling use the same
 * field.
 */
package queries

import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

data class UpdateDeviceMutation(
  val pushToken: String
) : Mutation<UpdateDeviceMutation.Data, UpdateDeviceMutation.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  override fun variables(): Operation.Variables = variables

  @Throws(IOException::class)
  override
  /**
   * The other three parse overloads delegate here, either by wrapping a ByteString in a Buffer or
   * by passing ScalarTypeAdapters.DEFAULT.
   */
  fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> =
      parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = autoPersistQueries,
    withQueryDocument = withQueryDocument,
    scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * This overload and the no-argument one below fix autoPersistQueries to false and
   * withQueryDocument to true, so the full document text is sent; the no-argument form also uses
   * the default adapters.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = scalarTypeAdapters
  )

  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )

  /**
   * The wrapped data type is Data itself, so it is passed through unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader ->
      Data(reader)
  }

  /**
   * Marked transient so it is skipped by JVM serialization; valueMap and marshaller both read the
   * constructor's pushToken.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // The key must match the $pushToken variable declared in QUERY_DOCUMENT.
    override fun valueMap(): Map<String, Any> = mapOf(
        "pushToken" to pushToken
    )

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeString("pushToken", this@UpdateDeviceMutation.pushToken)
    }
  }

  data class Data(
    val updateDevice: Boolean
  ) : com.apollographql.apollo.api.Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller =
        ResponseFieldMarshaller { writer ->
          writer.writeBoolean(RESPONSE_FIELDS[0], updateDevice)
        }

    companion object {
      /**
       * Index 0 is shared by the marshaller and invoke; the arguments map binds the device input's
       * pushToken to the pushToken variable, mirroring the query text.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forBoolean(
            responseName = "updateDevice",
            fieldName = "updateDevice",
            arguments = mapOf(
              "device" to mapOf(
                  "pushToken" to mapOf(
                      "kind" to "Variable",
                      "variableName" to "pushToken"
                    )
                )
            ),
            optional = false,
            conditions = null
          )
      )

      /**
       * The !! throws a NullPointerException if the reader yields null, in line with optional =
       * false.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(reader.readBoolean(RESPONSE_FIELDS[0])!!)
    }
  }

  companion object {
    const val OPERATION_ID: String =
        "1f72d39deda6e9dbb8b8b332c34cf33027ba2746a408d4bd59026be9a215863e"

    /**
     * Minified once when the companion loads; the escaped dollar signs stop Kotlin string
     * interpolation.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      "mutation UpdateDevice(\$pushToken: String!) {\n"
          + "  updateDevice(device: {pushToken: \$pushToken})\n"
          + "}"
    )

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "UpdateDevice"
    }
  }
}
