package unnamed

class MonthLabelFunction(
    private val owner: CalendarFormatter
) : Function1<Number, String> {

    override fun invoke(
        month: Number
    ): String {
        val value = month.toShort()
        with(owner) {
            // Zero or any value above 12 throws IllegalArgumentException; 7 yields "7".
            require(value != 0.toShort() && value <= 12) { "invalid month of the year: $value" }
        }
        return value.toString()
    }
}
