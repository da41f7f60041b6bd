/*
 * Fixed explanations that a PaymentException can add to the message of the failure it wraps.
 */
package app.errors2

enum class ErrorDescription(val text: String) {
    PARSING_ERROR_DESCRIPTION("The server response does not have the expected format")
}
