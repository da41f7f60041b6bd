/*
 * Names page events and parses them by exact constant name; unlike APErrorType.valueFrom, an
 * unknown name returns null without logging.
 */
package eu.quarivia.pay.sdk.model

enum class APEvent {
    PAGE_LOADED, CONTENT_LOADED, LATER_CLICK;
    companion object {
        fun valueFrom(value: String?): APEvent? {
            if (value == null) return null
            return try {
                APEvent.valueOf(value)
            } catch (e: Exception) {
                null
            }
        }
    }
}
