/*
 * What a card payment returns: the pre-transaction that makePayment answers with.
 */
package app.payment2

import eu.quarivia.pay.sdk.model.APPreTransaction

typealias APTransactionResponse = APPreTransaction
