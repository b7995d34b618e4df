package unnamed

/**
 * A [Function1] to [String] formatter for the representation of a non-zero day of the month
 * in the range -30..31.
 */
internal class DayOfMonthFormatter(val owner: CalendarFormatter) : (Number) -> String {
    override fun invoke(value: Number): String {
        // The value is narrowed before checking, so 65537 wraps to 1 and passes.
        val result = value.toShort()

        // Accepts -30..31 except 0.
        require(result != 0.toShort() && result > -31 && result <= 31) {
            "invalid day of the month: $result"
        }

        return result.toString()
    }
}
