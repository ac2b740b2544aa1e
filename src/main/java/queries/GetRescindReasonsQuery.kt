/*
 * Defines an Apollo GraphQL query that reads the reason list of the active ride. The outer class
 * gives Apollo the operation ID, minified document, empty variables and name, and its parse
 * overloads all end in SimpleOperationResponseParser, which calls responseFieldMapper to build
 * Data. Data, ActiveRide and RescindReason each keep a RESPONSE_FIELDS array. The reader-based
 * invoke and the marshaller of each class both index into that array in the same order. Only
 * activeRide may be null; every other field is required when parsing.
 */
package queries

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

class GetRescindReasonsQuery : Query<GetRescindReasonsQuery.Data, GetRescindReasonsQuery.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

  override fun name(): OperationName = OPERATION_NAME

  /**
   * The other parse overloads fall through to this one, filling in ScalarTypeAdapters.DEFAULT or
   * wrapping bytes as needed.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  /**
   * An okio Buffer is a BufferedSource, so writing the bytes into one lets the source-based parse
   * handle them.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * autoPersistQueries and withQueryDocument decide whether the body carries the operation ID
   * hash, the full query text, or both.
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

  /**
   * With these fixed flags the full document is always sent and persisted-query mode is off.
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
   * Data(it) resolves to the companion invoke, so parsing starts at the root RESPONSE_FIELDS.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { Data(it) }

  /**
   * Data is both the raw and the wrapped type, so no conversion is needed.
   */
  override fun wrapData(data: Data?): Data? = data

  data class Data(
    val activeRide: ActiveRide?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], activeRide?.marshaller())
    }

    companion object {
      /**
       * The fourth argument, true, marks activeRide as optional, which is why the property is
       * nullable.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("activeRide", "activeRide", null, true, null)
      )

      /**
       * readObject returns null for a null activeRide and otherwise builds ActiveRide from the
       * nested reader.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(
          activeRide = reader.readObject<ActiveRide>(RESPONSE_FIELDS[0]) { reader ->
            ActiveRide(reader)
          }
      )
    }
  }

  data class ActiveRide(
    val __typename: String = "ActiveRide",
    val rescindReasons: List<RescindReason>
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // Each list element is written as an object using its own marshaller.
      writer.writeList(RESPONSE_FIELDS[1], rescindReasons) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller())}
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("rescindReasons", "rescindReasons", null, false, null)
      )

      /**
       * The !! calls throw NullPointerException if __typename or the list is null, and map { it!!
       * } also rejects any null element.
       */
      operator fun invoke(reader: ResponseReader): ActiveRide = ActiveRide(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          rescindReasons = reader.readList<RescindReason>(RESPONSE_FIELDS[1]) { reader1 ->
            reader1.readObject<RescindReason>(object : ResponseReader.ObjectReader<RescindReason> {
              override fun read(reader: ResponseReader): RescindReason = RescindReason(reader)
            })
          }!!.map { it!! }
      )
    }
  }

  data class RescindReason(
    val __typename: String = "RescindReason",
    val rescindReasonId: String,
    val legacyId: Int,
    val localizedTitle: String
  ) {
    /**
     * Fields are written in the same index order that invoke reads them.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], rescindReasonId)
      writer.writeInt(RESPONSE_FIELDS[2], legacyId)
      writer.writeString(RESPONSE_FIELDS[3], localizedTitle)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("rescindReasonId", "rescindReasonId", null, false, null),
        ResponseField.forInt("legacyId", "legacyId", null, false, null),
        ResponseField.forString("localizedTitle", "localizedTitle", null, false, null)
      )

      /**
       * All four fields are declared non-optional, so a null from the reader fails here rather
       * than yielding a partial reason.
       */
      operator fun invoke(reader: ResponseReader): RescindReason = RescindReason(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          rescindReasonId = reader.readString(RESPONSE_FIELDS[1])!!,
          legacyId = reader.readInt(RESPONSE_FIELDS[2])!!,
          localizedTitle = reader.readString(RESPONSE_FIELDS[3])!!
      )
    }
  }

  companion object {
    /**
     * Returned by operationId(); identifies this operation to the server in place of the document
     * text when persisted queries are used.
     */
    const val OPERATION_ID: String = "dd3b66e7c7afe5317402af50bbe1001a0deb8b4ee475a010c201023fd837928d"

    /**
     * trimMargin strips the leading '|' markers, and the minifier then collapses whitespace before
     * the text is sent.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
        |query GetRescindReasons {
        |  activeRide {
        |    __typename
        |    rescindReasons {
        |      __typename
        |      rescindReasonId
        |      legacyId
        |      localizedTitle
        |    }
        |  }
        |}
      """.trimMargin()
    )

    /**
     * Supplies the operation name "GetRescindReasons", which matches the name in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetRescindReasons"
    }
  }
}
