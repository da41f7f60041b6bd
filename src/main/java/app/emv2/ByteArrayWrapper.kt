/*
 * Gives a byte array value-based equality and hashing, so two wrappers holding equal bytes compare
 * equal and hash alike.
 */
package app.emv2

data class ByteArrayWrapper(val data: ByteArray) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (javaClass != other?.javaClass) {
            return false
        }
        return data.contentEquals((other as ByteArrayWrapper).data)
    }

    override fun hashCode(): Int {
        return data.contentHashCode()
    }
}
