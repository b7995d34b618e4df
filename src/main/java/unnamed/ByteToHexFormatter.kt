/*
 * Formats a byte as two lowercase hex digits, e.g. -1 becomes ff.
 */
package unnamed

object ByteToHexFormatter : (Byte) -> String {
    override fun invoke(value: Byte): String = "%02x".format(value)
}
