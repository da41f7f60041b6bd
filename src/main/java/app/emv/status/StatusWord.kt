/*
 * The status words (SW1 SW2) a card reply is checked for. A one-byte entry stands for every status
 * word with that SW1.
 */
package app.emv.status

enum class StatusWord(vararg sw: Int) {
    SW_9000(0x90, 0x00),
    /** Wrong length: SW2 gives the exact Le to send again. */
    SW_6C(0x6C);

    val bytes = ByteArray(sw.size) { sw[it].toByte() }
}
