/*
 * Defines a GraphQL mutation that sends one string variable, rescindReasonId, and reads back one
 * non-null boolean, rescindActiveRide. The variables object serves both as a value map and as an
 * input marshaller, and OperationRequestBodyComposer combines it with QUERY_DOCUMENT and
 * OPERATION_ID to build the request body. Parsing goes through SimpleOperationResponseParser,
 * which calls responseFieldMapper so that Data is built from a ResponseReader using
 * RESPONSE_FIELDS. All ByteString and default-adapter parse overloads end up in the two-argument
 * BufferedSource parse.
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

data class RescindActiveRideMutation(val rescindReasonId: String) : Mutation<RescindActiveRideMutation.Data, RescindActiveRideMutation.Data, Operation.Variables> {
  
  
  /**
   * Both valueMap and the marshaller write under the key "rescindReasonId", which must match the
   * $rescindReasonId variable declared in QUERY_DOCUMENT, or the server would not bind it.
   */
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any> {
      val result = mutableMapOf<String, Any>()
      result["rescindReasonId"] = rescindReasonId
      
      return result
    }
    
    override fun marshaller(): InputFieldMarshaller {
      return InputFieldMarshaller {
        writer -> writer.writeString("rescindReasonId", rescindReasonId)
      }
    }
    
  }
  
  override fun queryDocument(): String = QUERY_DOCUMENT
  
  override fun variables(): Operation.Variables = variables
  
  override fun name(): OperationName = OPERATION_NAME
  
  /**
   * The other parse overloads delegate here, filling in ScalarTypeAdapters.DEFAULT or wrapping
   * bytes as needed.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)
  
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * The shorter overloads below fix autoPersistQueries to false and withQueryDocument to true, so
   * by default the request carries the full query text.
   */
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
  
  override fun operationId(): String = OPERATION_ID
  
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper {
    reader -> RescindActiveRideMutation.Data(reader)
  }
  
  /**
   * Data already is the result type, so it is returned unchanged, including null.
   */
  override fun wrapData(data: Data?): Data? = data
  data class Data(val rescindActiveRide: Boolean) : Operation.Data {
    
    
    override fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller {
        writer ->
        writer.writeBoolean(RESPONSE_FIELDS[0], rescindActiveRide)
      }
    }
    
    companion object {
      /**
       * The argument map ties the field's rescindReasonId argument to the operation variable of
       * the same name. The false flag marks the field as non-optional.
       */
      private val RESPONSE_FIELDS: kotlin.Array<ResponseField> = arrayOf(
        ResponseField.forBoolean("rescindActiveRide", "rescindActiveRide", mapOf(
          "rescindReasonId" to mapOf(
          	"kind" to "Variable",
          	"variableName" to "rescindReasonId"
          )
        ),
        false, null
        )
      )
      
      /**
       * If readBoolean yields null, the !! throws a NullPointerException, so a Data instance
       * always holds a real boolean.
       */
      operator fun invoke(reader: ResponseReader): RescindActiveRideMutation.Data {
        return Data(
          rescindActiveRide = reader.readBoolean(RESPONSE_FIELDS[0])!!
        )
      }
    }
    
  }
  companion object {
    const val OPERATION_ID: String = "09a619239043fc6e58cb90159b2ce0b866cdd6d27d778f68c086e0c767734cce"
    
    /**
     * ${'$'} emits a literal dollar sign inside the raw string, so Kotlin does not treat
     * $rescindReasonId as a template. The result is minified once, when the companion is
     * initialised.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
          |mutation RescindActiveRide(${'$'}rescindReasonId: String!) {
          |  rescindActiveRide(rescindReasonId:${'$'}rescindReasonId)
          |}
          """.trimMargin()
    )
    
    /**
     * This name matches the operation name "RescindActiveRide" declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "RescindActiveRide"
    }
    
  }
  
}
