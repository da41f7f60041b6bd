/*
 * Jackson-serialized body that pairs an order ID with a service ID.
 */
package app.payment.util

import com.fasterxml.jackson.annotation.JsonProperty

data class TransactionStatusRequest(
    @field:JsonProperty("OrderID") val orderId: String,
    @field:JsonProperty("ServiceID") val serviceId: String
)
