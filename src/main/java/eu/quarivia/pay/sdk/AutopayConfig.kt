/*
 * Holds the SDK settings as a value that can only be created through the nested builder. The
 * builder takes four required values and checks that the three strings are not empty as soon as it
 * is constructed. Every optional setting starts at a fixed default, and chained setters replace
 * it. The string and list setters ignore empty input, so the default stays. build() reads the
 * builder's current state, so any setters called before it are reflected in the result.
 */
package eu.quarivia.pay.sdk

import eu.quarivia.pay.sdk.model.APEnvironmentType

/**
 * Configuration of the SDK.
 *
 * Use [Builder] class to create an instance. For details, check [Builder] constructor below.
 */
class AutopayConfig private constructor(
    val environmentType: APEnvironmentType,
    val token: String,
    val serviceId: String,
    val acceptorId: String,
    val contextPath: String,
    val currencies: List<String>,
    val regulationsFallbackLanguageCode: String,
    val merchantCountryCode: String,
    val googlePayMerchantId: String? = null,
    val enableLogging: Boolean,
    val useWebBlik: Boolean
) {
    /**
     * Fallback values that Builder starts from whenever an optional setter is never called or is
     * given an empty value.
     */
    private companion object {

        private const val DEFAULT_CONTEXT_PATH = "/payment"

        /**
         * Used as the only element of the default currency list, so a config built without
         * currencies(...) accepts just this one.
         */
        private const val DEFAULT_CURRENCY = "PLN"

        private const val DEFAULT_COUNTRY_CODE = "PL"

        private const val DEFAULT_FALLBACK_REGULATIONS_LANGUAGE_CODE = "PL"
    }

    /**
     * Builder used to create a new instance of [AutopayConfig]
     *
     * @param environmentType environment type, detailed description can be found in [APEnvironmentType]
     * @param token token identifying the user, must not be empty
     * @param serviceId points to service (online shop), must not be empty
     * @param acceptorId additional identifier, must not be empty
     */
    class Builder(
        private val environmentType: APEnvironmentType,
        private val token: String,
        private val serviceId: String,
        private val acceptorId: String
    ) {
        /**
         * Each require throws IllegalArgumentException on an empty string, so a Builder with a
         * blank token, serviceId or acceptorId is never created; environmentType is not checked.
         */
        init {
            require(token.isNotEmpty())
            require(serviceId.isNotEmpty())
            require(acceptorId.isNotEmpty())
        }

        private var contextPath: String = DEFAULT_CONTEXT_PATH

        /**
         * Starts as a one-element list and is only ever replaced by the setter, never changed in
         * place.
         */
        private var currencies = mutableListOf(DEFAULT_CURRENCY)

        private var regulationsFallbackLanguageCode = DEFAULT_FALLBACK_REGULATIONS_LANGUAGE_CODE

        private var merchantCountryCode = DEFAULT_COUNTRY_CODE

        /**
         * Stays null unless the setter is called, and the setter can set it back to null.
         */
        private var googlePayMerchantId: String? = null

        private var enableLogging = false

        private var useWebBlik = false

        /**
         * @param value context path; if left empty, the default is kept
         */
        fun contextPath(value: String): Builder {
            // For example, contextPath("") keeps "/payment", while contextPath("/pay") replaces
            // it; the format of a non-empty value is not checked.
            if (value.isEmpty()) return this
            contextPath = value
            return this
        }

        /**
         * @param value accepted currencies (default PLN); if left empty, the default is kept
         */
        fun currencies(value: List<String>): Builder {
            if (value.isEmpty()) return this
            // toMutableList copies the caller's list, so later changes to that list do not reach
            // the builder or any config built from it.
            currencies = value.toMutableList()
            return this
        }

        /**
         * If regulations are not available in the requested language, fallback will be used.
         * Default is PL.
         */
        fun regulationsFallbackLanguageCode(value: String): Builder {
            // An empty code keeps "PL"; a non-empty value is stored without any format check.
            if (value.isEmpty()) return this
            regulationsFallbackLanguageCode = value
            return this
        }

        /**
         * @param value merchant country code; if left empty, the default (PL) is kept
         */
        fun merchantCountryCode(value: String): Builder {
            if (value.isEmpty()) return this
            merchantCountryCode = value
            return this
        }

        /**
         * @param value Google Pay merchant id
         */
        fun googlePayMerchantId(value: String?): Builder {
            // Unlike the string setters above, this one has no empty check, so an empty string is
            // stored as it is.
            googlePayMerchantId = value
            return this
        }

        /**
         * @param value activates logging
         */
        fun enableLogging(value: Boolean): Builder {
            enableLogging = value
            return this
        }

        /**
         * @param value activates support of Web BLIK
         */
        fun useWebBlik(value: Boolean): Builder {
            useWebBlik = value
            return this
        }

        /**
         * Can be called many times; each call creates a new config from the values set so far, and
         * toList gives each config its own copy of the currency list.
         */
        fun build(): AutopayConfig {
            return AutopayConfig(
                environmentType,
                token,
                serviceId,
                acceptorId,
                contextPath,
                currencies.toList(),
                regulationsFallbackLanguageCode,
                merchantCountryCode,
                googlePayMerchantId,
                enableLogging,
                useWebBlik
            )
        }
    }
}
