/*
 * Lists ride chat message statuses by their wire strings and maps incoming strings back to
 * constants, falling back to UNKNOWN__ when none matches.
 */
package type

enum class RideChatMessageStatus(val rawValue: String) {
  DELIVERYPENDING("DELIVERYPENDING"),
  DELIVERED("DELIVERED"),
  READ("READ"),
  /**
   * Constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun safeValueOf(rawValue: String): RideChatMessageStatus {
      val values = RideChatMessageStatus.values()
      for(value in values) {
        if (value.rawValue == rawValue) {
          return value
        }
      }
      return UNKNOWN__
    }
  }
}
