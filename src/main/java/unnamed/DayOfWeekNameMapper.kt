package unnamed

// Maps a day-of-week index (0 = Sunday) to its two-letter code.
class DayOfWeekNameMapper(private val formatter: CalendarFormatter) : (Short) -> String {
    /**
     * Any value outside 0..6, such as 7 or -1, throws IllegalArgumentException.
     */
    override fun invoke(dayOfWeek: Short): String = when (dayOfWeek.toInt()) {
        0 -> "SU"
        1 -> "MO"
        2 -> "TU"
        3 -> "WE"
        4 -> "TH"
        5 -> "FR"
        6 -> "SA"
        else -> throw IllegalArgumentException("invalid day of the week: ${dayOfWeek.toInt()}")
    }
}
