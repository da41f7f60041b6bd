/*
 * Holds an order's reported status as immutable data: its identifiers, a hash and a list of
 * transaction entries.
 */
package eu.quarivia.pay.sdk.model

data class APTransactionStatus(
    val orderId: String,
    val remoteId: String,
    val hash: String,
    val serviceId: String,
    val messageId: String,
    val transactions: List<Transaction>,
) {
    /**
     * Gateway and payment status may be null, while amount and date stay plain strings.
     */
    data class Transaction(
        val orderId: String,
        val remoteId: String,
        val amount: String,
        val currency: String,
        val gatewayId: String?,
        val paymentDate: String,
        val paymentStatus: APResult?,
        val paymentStatusDetails: String,
    )

}
