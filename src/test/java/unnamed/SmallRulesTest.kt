/*
 * Checks small helper rules one at a time under Robolectric, feeding fixed inputs and comparing
 * them with literal expected values. The rules cover an MD5 hex digest, URL fields read from JSON
 * with a default and error reports, dp and px conversion, colour parsing, navigation decisions
 * parsed from JSON text, and calendar recurrence rules built from JSON. The two tests share no
 * state apart from Koin, which the teardown stops.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import androidx.test.core.app.ApplicationProvider
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The xhdpi qualifier fixes the screen density at 2, which is why 10 dp becomes 20 px and 20 px
 * becomes 10 dp below.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xhdpi")
class SmallRulesTest {
    /**
     * Stops any Koin context a test started, so the next test in the same process can start its
     * own.
     */
    @After
    fun tearDown() = org.koin.core.context.stopKoin()

    @Test
    fun hashUrlJsonDimensionAndColorRules() {
        // Compares against the well-known hex digest of "abc", so the result must be lowercase hex
        // with no separators.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SdkUtils.md5("abc"))
        val errors = mutableListOf<String>()
        // Records each reported error as one string of type, message and code, so the reports can
        // be compared in order.
        val reporter = object : ClientErrorController {
            override fun sendClientError(hyprMXErrorType: ErrorType, errorMessage: String, errorCode: Int) {
                errors += "$hyprMXErrorType $errorMessage $errorCode"
            }
        }
        val json = JSONObject("""{"ok":"https://h.test/a?b=1","bare":"h.test/x","space":"http://h.test/a b","none":null}""")
        // Only a full URL with a scheme comes back as it is; a bare host, a URL with a space, a
        // JSON null and a missing key all give the default "d".
        assertEquals(listOf("https://h.test/a?b=1", "d", "d", "d", "d"),
            listOf("ok", "bare", "space", "none", "missing").map { SdkUtils.getUrlOrDefault(json, it, "d", reporter) })
        // Only the two malformed URLs are reported, each with code 3; the null value and the
        // missing key fall back to the default without a report.
        assertEquals(listOf("HYPRErrorTypeJSONParsingFailure URL for bare is invalid 3",
            "HYPRErrorTypeJSONParsingFailure URL for space contains invalid characters 3"), errors)
        assertNull(json.getStringOrNull("none"))

        val context = ApplicationProvider.getApplicationContext<Context>()
        // At density 2, 10 dp is 20 px; a negative size and a null context both give 0.
        assertEquals(listOf(20, 0, 0), listOf(dpToPx(10, context), dpToPx(-3, context), dpToPx(10, null)))
        assertEquals(10f, pxToDp(20, context))
        // An eight-digit string is read with alpha last, so "238a23FF" gives red 0x23, green 0x8a,
        // blue 0x23 and alpha 0xFF; six digits give an opaque colour.
        assertEquals(Color.argb(0xFF, 0x23, 0x8a, 0x23), parseArgbColor("238a23FF"))
        assertEquals(Color.RED, parseArgbColor("ff0000"))
    }

    @Test
    fun navigationDecisionsAndRecurrenceParts() {
        // A redirect without a url, an unknown decision and text that is not JSON all fall back to
        // NAVIGATION_ALLOWED.
        assertEquals(listOf("NAVIGATION_BLOCKED", "OPEN_OUTSIDE_APPLICATION", "NAVIGATION_ALLOWED", "NAVIGATION_ALLOWED", "NAVIGATION_ALLOWED"),
            listOf("""{"decision":"NAVIGATION_BLOCKED"}""", """{"decision":"OPEN_OUTSIDE_APPLICATION"}""",
                """{"decision":"NAVIGATION_REDIRECTED"}""", """{"decision":"other"}""", "not json").map { it.parseNavigationDecision().name })
        val redirect = """{"decision":"NAVIGATION_REDIRECTED","url":"https://h.test/r"}""".parseNavigationDecision()
        assertEquals("https://h.test/r", (redirect as NavigationResult.NavigationRedirected).url)

        val calendar = CalendarEventController()
        // Days 0, 1 and 6 become SU, MO and SA. Negative month and year days are kept as given,
        // and the parts come out in the order FREQ, INTERVAL, BYDAY, BYMONTHDAY, BYYEARDAY,
        // BYMONTH.
        assertEquals("FREQ=WEEKLY;INTERVAL=2;BYDAY=SU,MO,SA;BYMONTHDAY=-30,31;BYYEARDAY=-365,366;BYMONTH=1,12",
            calendar.recurrenceRule(JSONObject("""{"frequency":"weekly","interval":2,"daysInWeek":[0,1,6],
                "daysInMonth":[-30,31],"daysInYear":[-365,366],"monthsInYear":[1,12]}""")))
        // Each entry completes a JSON object whose one list holds a single out-of-range value, for
        // example {"frequency":"daily","daysInWeek":[7]}. Weekdays run from 0 to 6, month days
        // reach 31, year days reach 366 and months run from 1 to 12, and zero is refused for month
        // days and months.
        for (bad in listOf("daysInWeek\":[7", "daysInMonth\":[0", "daysInMonth\":[32", "daysInYear\":[367", "monthsInYear\":[13", "monthsInYear\":[0")) {
            try {
                calendar.recurrenceRule(JSONObject("{\"frequency\":\"daily\",\"$bad]}"))
                // This line is reached only when no IllegalArgumentException was thrown, and the
                // failure message names the bad entry.
                fail(bad)
            } catch (expected: IllegalArgumentException) {
            }
        }
    }
}
