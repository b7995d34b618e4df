/*
 * Turns a numeric month into its label string after checking that it lies in 1..12. The number is
 * narrowed to Short first.
 */
package unnamed

class MonthLabelFunction(
    private val owner: CalendarFormatter
) : Function1<Number, String> {

    override fun invoke(
        month: Number
    ): String {
        val value = month.toShort()
        with(owner) {
            // Any value outside 1..12 throws IllegalArgumentException; 7 yields "7".
            require(value in 1..12) { "invalid month of the year: $value" }
        }
        return value.toString()
    }
}
