/*
 * Turns a Google Pay payment result JSON into a single-line Base64 string. Null input or any
 * parsing failure gives null.
 */
@file:JvmName("PreTransactionUtils")

package eu.quarivia.pay.sdk.data.network.utils

import android.util.Base64
import org.json.JSONObject

internal fun extractPaymentTokenFromGooglePayPaymentToken(googlePayPaymentToken: String?): String? =
    googlePayPaymentToken?.let {
        try {
            // getString on the nested tokenizationData object returns that object's JSON text,
            // which is then handled as plain text.
            val paymentMethodDataTokenString =
                JSONObject(it).getJSONObject("paymentMethodData")
                    .getString("tokenizationData")
            // This is plain text replacement, so every occurrence of "type" in the text is
            // renamed. Base64.DEFAULT wraps its output into lines, and the final replace joins
            // them back into one line.
            paymentMethodDataTokenString.replace("type", "tokenizationType")
                .toByteArray()
                .let { stringBytes -> Base64.encodeToString(stringBytes, Base64.DEFAULT) }
                .replace("\n", "")
        } catch (e: Exception) {
            null
        }
    }
