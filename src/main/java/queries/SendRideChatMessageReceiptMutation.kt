/*
 * Builds and parses a GraphQL mutation that marks one ride chat message, given by messageId, as
 * DELIVERED and returns the typename and status of each affected message. The outer class supplies
 * the minified query text, operation name and id, plus a variables object that writes messageId as
 * a UUID custom scalar, all used by composeRequestBody. Parsing hands the source to
 * SimpleOperationResponseParser, which builds Data through responseFieldMapper and each
 * SendRideChatMessageReceipt through its invoke operator. The marshaller methods walk the same
 * RESPONSE_FIELDS arrays to write the objects back out.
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
import type.CustomType
import type.RideChatMessageStatus

/**
 * messageId is typed Any but is written with CustomType.UUID, so it must be a value the UUID
 * adapter in the active ScalarTypeAdapters can encode.
 */
data class SendRideChatMessageReceiptMutation(
    val messageId: Any,
) : Mutation<SendRideChatMessageReceiptMutation.Data, SendRideChatMessageReceiptMutation.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  override fun wrapData(`data`: Data?): Data? = data

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Overloads without adapters fall back to ScalarTypeAdapters.DEFAULT; the ByteString overloads
   * copy the bytes into an okio Buffer and reuse the BufferedSource path.
   */
  override fun parse(source: BufferedSource): Response<Data> = parse(source,
      ScalarTypeAdapters.DEFAULT)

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
   * Both shorter overloads always send the full query document with automatic persisted queries
   * off; only the three-argument form lets the caller choose.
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

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader ->
      Data.invoke(reader) }

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // The key must match the $messageId variable declared in QUERY_DOCUMENT.
    override fun valueMap(): Map<String, Any?> = mutableMapOf(
        "messageId" to messageId)

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
        writer.writeCustom("messageId", CustomType.UUID, messageId)
    }
  }

  data class Data(
    val sendRideChatMessageReceipt: List<SendRideChatMessageReceipt>,
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeList(RESPONSE_FIELDS[0], sendRideChatMessageReceipt) { value, listItemWriter ->
            value?.forEach { listItemWriter.writeObject(it.marshaller()) }
        }
    }

    companion object {
      /**
       * The arguments mirror the query text: messageIds is a one-element list referencing the
       * messageId variable, and status is fixed to DELIVERED.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forList("sendRideChatMessageReceipt", "sendRideChatMessageReceipt",
          mapOf<String, Any>(
            "messageIds" to "[{kind=Variable, variableName=messageId}]",
            "status" to "DELIVERED"
          ), false, null))

      /**
       * The list and every element are force-unwrapped, so a null list or null entry throws
       * NullPointerException, while an empty list gives Data with an empty list.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(reader.readList(RESPONSE_FIELDS[0]) {
          it.readObject { objectReader ->
              SendRideChatMessageReceipt.invoke(objectReader) } }!!.map { it!! })
    }
  }

  data class SendRideChatMessageReceipt(
    val __typename: String = "RideChatMessage",
    val status: RideChatMessageStatus,
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // Writes the enum as its rawValue string; field order must match the reads in invoke.
        writer.writeString(RESPONSE_FIELDS[1], status.rawValue)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forEnum("status", "status", null, false, null))

      /**
       * The "RideChatMessage" default applies only to direct construction; parsed objects take
       * whatever __typename the response carries.
       */
      operator fun invoke(reader: ResponseReader): SendRideChatMessageReceipt =
          SendRideChatMessageReceipt(reader.readString(RESPONSE_FIELDS[0])!!,
          RideChatMessageStatus.safeValueOf(reader.readString(RESPONSE_FIELDS[1])!!))
    }
  }

  companion object {
    const val OPERATION_ID: String =
        "852b2945794ed3f46cb71f73257579d9af05e4239c21ae74fcc6c0ebda46cb79"

    /**
     * ${'$'} puts a literal dollar sign into the text so Kotlin does not interpolate messageId
     * before minifying.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
      |mutation SendRideChatMessageReceipt(${'$'}messageId:Uuid!) {
      |  sendRideChatMessageReceipt(messageIds: [${'$'}messageId], status: DELIVERED) {
      |    __typename
      |    status
      |  }
      |}
      """.trimMargin()
    )

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "SendRideChatMessageReceipt"
    }
  }
}
