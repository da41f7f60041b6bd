/*
 * Holds the data for one payment transaction, with a default for every field except the amount.
 * Callers can pass named arguments or use the Builder, which starts from the same defaults and
 * hands its fields to the constructor in build(). The companion holds string constants and exposes
 * the Builder as a static factory.
 */
package eu.quarivia.pay.sdk.model

import util.NonceGenerator
import java.math.BigDecimal
import java.util.Locale

data class APTransactionData(
    val amount: BigDecimal,
    val orderId: String = NonceGenerator.generateUuidToken(),
    val gatewayId: Long = 0,
    val language: String = Locale.getDefault().language.uppercase(),
    val authorizationCode: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val googlePaymentToken: String? = null,
    val products: List<APProduct> = emptyList(),
    val params: Map<String, String> = emptyMap()
) {
    class Builder(private val amount: BigDecimal) {
        private var orderId: String = NonceGenerator.generateUuidToken()
        private var gatewayId: Long = 0
        /**
         * Default is the default locale's language code in upper case, so "pl" becomes "PL".
         */
        private var language: String = Locale.getDefault().language.uppercase()
        private var authorizationCode: String? = null
        private var email: String? = null
        private var phone: String? = null
        private var googlePaymentToken: String? = null
        private var products: List<APProduct> = emptyList()
        private var params: Map<String, String> = emptyMap()

        fun orderId(orderId: String) = apply { this.orderId = orderId }
        fun gatewayId(gatewayId: Long) = apply { this.gatewayId = gatewayId }
        fun language(language: String) = apply { this.language = language }
        fun authorizationCode(authorizationCode: String?) =
            apply { this.authorizationCode = authorizationCode }

        fun email(email: String?) = apply { this.email = email }
        fun phone(phone: String?) = apply { this.phone = phone }
        fun googlePaymentToken(token: String?) = apply { this.googlePaymentToken = token }
        fun products(products: List<APProduct>) = apply { this.products = products }
        fun params(params: Map<String, String>) = apply { this.params = params }

        /**
         * Arguments are positional, so their order must match the constructor's parameter list.
         */
        fun build() = APTransactionData(
            amount, orderId, gatewayId, language, authorizationCode, email, phone,
            googlePaymentToken, products, params
        )
    }

    companion object {
        const val PAYMENT_TOKEN = "PaymentToken"
        const val WALLET_TYPE_KEY = "WalletType"
        const val WALLET_TYPE_VALUE = "SDK_NATIVE"
        const val RECURRING_ACTION = "RecurringAction"

        /**
         * Lets Java call builder(...) directly on the class rather than through Companion.
         */
        @JvmStatic
        fun builder(amount: BigDecimal) = Builder(amount)
    }
}
