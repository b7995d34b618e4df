package unnamed

/**
 * Formatter of calendar recurrence rules (RFC 5545 parts such as BYDAY, BYMONTHDAY, BYYEARDAY and
 * BYMONTH); it owns the part formatters [DayOfWeekNameMapper], [DayOfMonthFormatter],
 * [MonthLabelFunction] and the day-of-year check.
 */
class CalendarFormatter
