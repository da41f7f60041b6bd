/*
 * Returns Autopay.checkTransactionStatus for the stored transaction id, typed as Any?.
 */
package app.payment

import eu.quarivia.pay.sdk.Autopay

internal class TransactionStatusChecker(private val transactionId: String) {
    suspend operator fun invoke(): Any? {
        return Autopay.checkTransactionStatus(transactionId)
    }
}
