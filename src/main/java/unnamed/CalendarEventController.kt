/*
 * Turns an ad's calendar event JSON into a calendar insert intent and starts it. createEvent
 * copies the text fields and converts start and end to epoch milliseconds through parseDate. It
 * builds any recurrence into an RRULE string with recurrenceRule, which uses the shared
 * CalendarFormatter's part formatters for days and months. Every failure is caught and logged in
 * createEvent, so callers only ever see the boolean.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import com.hyprmx.android.sdk.utility.HyprMXLog
import org.json.JSONArray
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Opens the calendar app's new-event screen for an ad's calendar event.
 *
 * The event is the MRAID createCalendarEvent JSON: "summary", "description", "location", "start",
 * "end" (ISO 8601 dates, or milliseconds) and an optional "recurrence" with "frequency", "interval",
 * "expires", "daysInWeek" (0 = Sunday), "daysInMonth", "daysInYear" and "monthsInYear".
 */
class CalendarEventController(private val formatter: CalendarFormatter = CalendarFormatter()) {

    /**
     * @return true when the calendar screen was opened; false when the data does not parse or no
     * app can take the event.
     */
    fun createEvent(context: Context, data: String): Boolean {
        return try {
            val event = JSONObject(data)
            val intent = Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
            // optText drops null and empty values, so an empty summary adds no TITLE extra.
            optText(event, "summary")?.let { intent.putExtra(CalendarContract.Events.TITLE, it) }
            optText(event, "description")?.let { intent.putExtra(CalendarContract.Events.DESCRIPTION, it) }
            optText(event, "location")?.let { intent.putExtra(CalendarContract.Events.EVENT_LOCATION, it) }
            optText(event, "start")?.let {
                // A numeric string is taken as epoch milliseconds; an ISO string is parsed into a
                // Date, and its time becomes the extra.
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, parseDate(it).time)
            }
            optText(event, "end")?.let {
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, parseDate(it).time)
            }
            event.optJSONObject("recurrence")?.let {
                intent.putExtra(CalendarContract.Events.RRULE, recurrenceRule(it))
            }
            // Outside an activity the calendar screen needs a task of its own.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            HyprMXLog.e("Unable to create calendar event: ${e.localizedMessage}")
            false
        }
    }

    /** Builds an RFC 5545 rule such as FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE. */
    internal fun recurrenceRule(recurrence: JSONObject): String {
        val parts = ArrayList<String>()
        // frequency is required: getString throws when it is missing, and createEvent catches
        // that, so the whole event fails. For example, "weekly" becomes FREQ=WEEKLY.
        parts.add("FREQ=" + recurrence.getString("frequency").uppercase(Locale.US))
        if (recurrence.has("interval")) {
            parts.add("INTERVAL=" + recurrence.getInt("interval"))
        }
        optText(recurrence, "expires")?.let {
            // UNTIL is written in UTC basic form, so the parsed expiry is formatted in the UTC
            // zone whatever the device's zone is.
            val until = SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US)
            until.timeZone = TimeZone.getTimeZone("UTC")
            parts.add("UNTIL=" + until.format(parseDate(it)))
        }
        val dayOfWeek = DayOfWeekNameMapper(formatter)
        recurrence.optJSONArray("daysInWeek")?.let { days ->
            parts.add("BYDAY=" + joined(days) { dayOfWeek(it.toShort()) })
        }
        val dayOfMonth = DayOfMonthFormatter(formatter)
        recurrence.optJSONArray("daysInMonth")?.let { days ->
            parts.add("BYMONTHDAY=" + joined(days) { dayOfMonth(it) })
        }
        recurrence.optJSONArray("daysInYear")?.let { days ->
            parts.add("BYYEARDAY=" + joined(days) { formatter.formatDayOfYear(it.toShort()) })
        }
        val month = MonthLabelFunction(formatter)
        recurrence.optJSONArray("monthsInYear")?.let { months ->
            parts.add("BYMONTH=" + joined(months) { month(it) })
        }
        // Parts are joined with ";" in the order added. For example, frequency "weekly" with
        // interval 2 and no other keys gives FREQ=WEEKLY;INTERVAL=2.
        return parts.joinToString(";")
    }

    private fun joined(values: JSONArray, format: (Int) -> String): String {
        val list = ArrayList<String>()
        // getInt throws on an element that is not a number, which fails the whole event through
        // createEvent's catch.
        for (i in 0 until values.length()) {
            list.add(format(values.getInt(i)))
        }
        return list.joinToString(",")
    }

    private fun optText(json: JSONObject, key: String): String? =
        if (json.isNull(key)) null else json.getString(key).takeIf { it.isNotEmpty() }

    /** Milliseconds, or an ISO 8601 date with or without time and zone. */
    private fun parseDate(value: String): Date {
        // A string of digits is read as epoch milliseconds before any date pattern is tried.
        value.toLongOrNull()?.let { return Date(it) }
        // Order matters: parse accepts a match that leaves trailing text, so the longer patterns
        // come first; otherwise a full timestamp would match the date-only pattern and lose its
        // time.
        val patterns = listOf(
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mmXXX",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm",
            "yyyy-MM-dd"
        )
        for (pattern in patterns) {
            try {
                val format = SimpleDateFormat(pattern, Locale.US)
                // Non-lenient parsing rejects out-of-range fields, such as month 13, instead of
                // rolling them over.
                format.isLenient = false
                return format.parse(value) ?: continue
            } catch (e: ParseException) {
                // Try the next pattern.
            }
        }
        throw ParseException("Unparseable date: $value", 0)
    }
}
