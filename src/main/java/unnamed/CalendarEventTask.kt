package unnamed

import com.hyprmx.android.sdk.activity.HyprMXBaseViewController

/**
 * Creates a calendar event from the given event data through the view controller.
 */
internal class CalendarEventTask(
    private val controller: HyprMXBaseViewController,
    private val eventData: String
) {
    /**
     * Passes the event data string through unchanged; no parsing happens here.
     */
    internal fun execute() {
        controller.m.createCalendarEvent(eventData)
    }
}
