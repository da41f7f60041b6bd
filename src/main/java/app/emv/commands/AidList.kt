/*
 * Known payment-application AIDs by scheme, tried in list order when the card's directory gives
 * none that the session accepts.
 */
package app.emv.commands

import app.emv2.HexUtils

object AidList {
    /** One scheme's application label and its AIDs. */
    class Scheme(val label: String?, vararg aids: String) {
        val aids: List<ByteArray> = aids.map { HexUtils.fromHexString(it) }
    }

    val ALL = listOf(
        Scheme("VISA", "A0000000031010", "A0000000032010", "A0000000032020", "A0000000038010"),
        Scheme("MASTERCARD", "A0000000041010", "A0000000043060", "A0000000046000"),
        Scheme("AMERICAN EXPRESS", "A00000002501"),
        Scheme("JCB", "A0000000651010"),
        Scheme("DISCOVER", "A0000001523010"),
        Scheme("UNIONPAY", "A000000333010101", "A000000333010102"),
    )
}
