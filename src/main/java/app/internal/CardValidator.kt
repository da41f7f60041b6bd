/*
 * Checks card input and reports failure: one function tests a 16-digit number against the Luhn
 * checksum, and the other compares an MMyy expiry string with the current month and year. Both
 * return true for a bad value.
 */
package app.internal

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

fun isCardNumberInvalid(value: String): Boolean {
    if (value.isEmpty() || value.length != 16) return true
    for (char in value) {
        if (!char.isDigit()) return true
    }
    val digits =
        IntArray(value.length) { index -> value.substring(index, index + 1).toInt() }
    // Doubles every second digit, starting from the second-to-last digit and moving left.
    for (i in digits.size - 2 downTo 0 step 2) {
        val newDigit = digits[i] * 2
        digits[i] = if (newDigit > 9) {
            // For a doubled value of 10 to 18, this gives its digit sum. For example, 7 doubled is
            // 14, and 14 % 10 + 1 = 5.
            newDigit % 10 + 1
        } else {
            newDigit
        }
    }
    return digits.sum() % 10 != 0
}

fun isExpired(value: String?): Boolean {
    try {
        // For example, "1225" becomes "12/25". A null value or a short value makes substring or
        // the strict parser throw.
        val expDate = "${value?.substring(0, 2)}/${value?.substring(2)}"
        val calendar = GregorianCalendar()
        val sdf = SimpleDateFormat("MM/yy", Locale.US)
        sdf.isLenient = false
        calendar.time = sdf.parse(expDate) ?: calendar.time
        return when {
            calendar.get(Calendar.YEAR) < Calendar.getInstance().get(Calendar.YEAR) -> {
                true
            }

            calendar.get(Calendar.YEAR) == Calendar.getInstance()
                .get(Calendar.YEAR) -> {
                calendar.get(Calendar.MONTH) < Calendar.getInstance()
                    .get(Calendar.MONTH)
            }

            else -> false
        }
    } catch (e: Exception) {
        return true
    }
}
