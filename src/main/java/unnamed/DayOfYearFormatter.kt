/*
 * Accepts -365 to -1 and 1 to 366. For example, 0, -366 or 367 throw IllegalArgumentException.
 */
package unnamed

/**
 * Checks that [value] is a valid day of the year and returns it as a string.
 */
internal fun CalendarFormatter.formatDayOfYear(value: Short): String {
    require(value != 0.toShort() && value > -366 && value <= 366) {
        "invalid day of the year: $value"
    }
    return value.toString()
}
