/*
 * Throwable carrying an error type, a message and, optionally, the affected order id.
 */
package eu.quarivia.pay.sdk.model

class APError(
    val type: APErrorType,
    message: String,
    val orderId: String? = null
) : Throwable(message)
