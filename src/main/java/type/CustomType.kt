/*
 * Maps the GraphQL scalar named Uuid to the Kotlin class kotlin.Any.
 */
package type

import com.apollographql.apollo.api.ScalarType
import kotlin.String

enum class CustomType : ScalarType {
  UUID {
    override fun typeName(): String = "Uuid"

    override fun className(): String = "kotlin.Any"
  };
}
