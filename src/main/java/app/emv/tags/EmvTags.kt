/*
 * The EMV data-object tags the card reader looks for. Each is held as its tag bytes in a
 * ByteArrayWrapper, so tags compare by value.
 */
package app.emv.tags

import app.emv2.ByteArrayWrapper

object EmvTags {
    /** SFI of the directory's elementary file (88), given in the directory's FCI. */
    val AFL = tag(0x88)
    /** ADF name (4F): the AID of a directory entry. */
    val RECORD = tag(0x4F)
    /** Extended selection (9F29): appended to the AID before it. */
    val CHAIN = tag(0x9F, 0x29)
    /** Application label (50). */
    val NAME = tag(0x50)
    val track2Equivalent = tag(0x57)
    val track2Alternate = tag(0x9F, 0x6B)
    /** Processing options data object list (9F38) in an application's FCI. */
    val PDOL = tag(0x9F, 0x38)
    /** GET PROCESSING OPTIONS reply, format 1 (80): the 2-byte AIP, then the AFL. */
    val GPO_FORMAT_1 = tag(0x80)
    /** Application File Locator (94) in a format 2 (77) GET PROCESSING OPTIONS reply. */
    val APPLICATION_FILE_LOCATOR = tag(0x94)

    private fun tag(vararg bytes: Int) = ByteArrayWrapper(ByteArray(bytes.size) { bytes[it].toByte() })
}
