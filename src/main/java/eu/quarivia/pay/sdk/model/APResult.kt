/*
 * Lists transaction statuses and converts status strings into them, returning null for null or
 * unrecognised input.
 */
package eu.quarivia.pay.sdk.model

/**
 * Status transakcji.
 *
 * @property SUCCESS             Płatność została opłacona
 * @property SUCCESS_MANY        Płatność została opłacona w więcej niż jednym pakiecie
 * @property PENDING             Płatność oczekuje na dokonanie
 * @property FAILURE             Płatność została odrzucona
 * @property TRANSACTION_CANCELED Płatność została anulowana
 *
 * @see APPreTransaction
 */
enum class APResult {

    SUCCESS, SUCCESS_MANY, PENDING, FAILURE, TRANSACTION_CANCELED;

    companion object {
        fun valueFrom(value: String?): APResult? {
            var result: APResult? = null
            if (value != null) {
                try {
                    // valueOf needs an exact, case-sensitive constant name, so "SUCCESS" maps
                    // directly, while "success" or "PAID" throw and fall to the catch.
                    result = APResult.valueOf(value)
                } catch (e: Exception) {
                    // Names outside the enum: PAID maps to SUCCESS, DECLINED to FAILURE
                    if (value == "PAID") {
                        result = SUCCESS
                    } else if (value == "DECLINED") {
                        result = FAILURE
                    }
                }
            }
            // Any other unknown string, such as "REFUNDED", leaves result null.
            return result
        }
    }
}
