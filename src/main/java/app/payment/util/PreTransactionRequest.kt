/*
 * Builds the pre-transaction request from SDK transaction data, both as an XML body with
 * capitalised element names and as a flat string map. The secondary constructor copies the
 * transaction fields and extracts the payment token from the Google Pay token. It also converts
 * products and params through the companion, so empty ones become null, and computes the hash.
 * toMap then flattens the scalar fields and params, leaving out products, the hash and null
 * values.
 */
package app.payment.util

import app.cache.AcceptorConfig
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty
import eu.quarivia.pay.sdk.data.network.utils.extractPaymentTokenFromGooglePayPaymentToken
import eu.quarivia.pay.sdk.model.APProduct
import eu.quarivia.pay.sdk.model.APTransactionData
import java.math.BigDecimal
import util.DecimalFormatter
import util.SensitiveDataUtils

/**
 * products and params carry no XML annotation, so Jackson writes them under their property names;
 * null in either stands for an empty input.
 */
data class PreTransactionRequest(
    @field:JacksonXmlProperty(localName = "VersionSDK")
    val versionSDK: String,
    @field:JacksonXmlProperty(localName = "ServiceID")
    val serviceId: String,
    @field:JacksonXmlProperty(localName = "OrderID")
    val orderId: String,
    @field:JacksonXmlProperty(localName = "Amount")
    val amount: BigDecimal,
    @field:JacksonXmlProperty(localName = "GatewayID")
    val gatewayId: Long,
    @field:JacksonXmlProperty(localName = "Language")
    val language: String,
    @field:JacksonXmlProperty(localName = "AuthorizationCode")
    val authorizationCode: String?,
    @field:JacksonXmlProperty(localName = "CustomerEmail")
    val customerEmail: String?,
    @field:JacksonXmlProperty(localName = "CustomerPhone")
    val customerPhone: String?,
    @field:JacksonXmlProperty(localName = "PaymentToken")
    val paymentToken: String?,
    @field:JacksonXmlProperty(localName = "Currency")
    val currency: String,
    val products: ArrayList<ProductRequest>?,
    val params: Map<String, String>?,
    @field:JacksonXmlProperty(localName = "Hash")
    val hash: String,
) {
    /**
     * The hash joins serviceId, orderId, the amount's BigDecimal toString and the acceptor id from
     * AcceptorConfig with pipes before hashing, e.g. "S1|O1|10.50|" followed by the acceptor id.
     * toMap formats the amount with DecimalFormatter instead.
     */
    constructor(
        data: APTransactionData,
        versionSDK: String,
        serviceId: String,
        currency: String
    ) : this(
        versionSDK = versionSDK,
        serviceId = serviceId,
        orderId = data.orderId,
        amount = data.amount,
        gatewayId = data.gatewayId,
        language = data.language,
        authorizationCode = data.authorizationCode,
        customerEmail = data.email,
        customerPhone = data.phone,
        paymentToken = extractPaymentTokenFromGooglePayPaymentToken(data.googlePaymentToken),
        currency = currency,
        products = productsOf(data.products),
        params = paramsOf(data.params),
        hash = SensitiveDataUtils.sha256Hex("$serviceId|${data.orderId}|${data.amount}|${AcceptorConfig.acceptorId}")
    )

    private companion object {
        // Formats each product's subAmount with DecimalFormatter and presizes the list to the
        // input size. It returns null instead of an empty list.
        fun productsOf(products: List<APProduct>): ArrayList<ProductRequest>? =
            products
                .mapTo(ArrayList<ProductRequest>(products.size)) {
                    ProductRequest(
                        subAmount = DecimalFormatter.formatDecimal(it.subAmount),
                        params = it.params
                    )
                }
                .takeIf { it.isNotEmpty() }

        // Returns the same map when it has entries and null when it is empty.
        fun paramsOf(params: Map<String, String>): Map<String, String>? =
            params.takeIf { it.isNotEmpty() }
    }

    /**
     * Entries from params are added after the fixed keys, so a param named Language replaces the
     * language field. Null optional fields such as CustomerEmail are dropped before the cast to
     * String, which is why the cast never meets a null.
     */
    fun toMap(): Map<String, String> = mapOf(
        "VersionSDK" to versionSDK,
        "ServiceID" to serviceId,
        "OrderID" to orderId,
        "Amount" to DecimalFormatter.formatDecimal(amount),
        "GatewayID" to gatewayId.toString(),
        "Language" to language,
        "AuthorizationCode" to authorizationCode,
        "CustomerEmail" to customerEmail,
        "CustomerPhone" to customerPhone,
        "PaymentToken" to paymentToken,
        "Currency" to currency,
    )
        .plus(params.orEmpty())
        .filterValues { it != null }
        .mapValues { (_, v) -> v as String }
}
