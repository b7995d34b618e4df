/*
 * Forwards video playback events to the wrapped b instance. Click and start call b's own a
 * methods; complete, quartiles, midpoint, pause, resume and skip each publish a fixed event name
 * through adSession's statePublisher. Each method first logs its event name at debug level and
 * catches only the exception types written beside it, logging them as errors; any other exception
 * reaches the suspending caller. Nothing switches dispatcher, so every call runs on the caller's.
 * videoDuration is used only by notifyStart.
 */
package unnamed

import com.hyprmx.android.sdk.utility.HyprMXLog
import com.iab.omid.library.jungroup.adsession.media.b
import com.iab.omid.library.jungroup.d.d

class MediaEventsNotifier(
    private val mediaEvents: b,
    private val videoDuration: Float
) : MediaEvents {

    override suspend fun notifyClick() {
        HyprMXLog.d("onClick")
        // Click and start catch IllegalArgumentException as well, unlike the named events, which
        // catch only IllegalStateException.
        try {
            mediaEvents.a()
        } catch (e: IllegalStateException) {
            HyprMXLog.e("Error notifying video adUserInteraction with error msg - ${e.localizedMessage}")
        } catch (e: IllegalArgumentException) {
            HyprMXLog.e("Error notifying video adUserInteraction with error msg - ${e.localizedMessage}")
        }
    }

    override suspend fun notifyComplete() {
        HyprMXLog.d("onComplete")
        try {
            // Every named event calls d.a on adSession first. An IllegalStateException from either call
            // skips the event and is only logged.
            d.a(mediaEvents.adSession)
            // Only this string differs among the named-event methods, so a new event follows the
            // same two-call shape.
            mediaEvents.adSession.statePublisher.a(
                "complete"
            )
        } catch (e: IllegalStateException) {
            HyprMXLog.e("Error notifying video complete with error msg - ${e.localizedMessage}")
        }
    }

    override suspend fun notifyFirstQuartile() {
        HyprMXLog.d("onFirstQuartile")
        try {
            d.a(mediaEvents.adSession)
            mediaEvents.adSession.statePublisher.a(
                "firstQuartile"
            )
        } catch (e: IllegalStateException) {
            HyprMXLog.e("Error notifying video firstQuartile with error msg - ${e.localizedMessage}")
        }
    }

    override suspend fun notifyMidpoint() {
        HyprMXLog.d("onMidPoint")
        try {
            d.a(mediaEvents.adSession)
            mediaEvents.adSession.statePublisher.a(
                "midpoint"
            )
        } catch (e: IllegalStateException) {
            HyprMXLog.e("Error notifying video midpoint with error msg - ${e.localizedMessage}")
        }
    }

    override suspend fun notifyPause() {
        HyprMXLog.d("onPause")
        try {
            d.a(mediaEvents.adSession)
            mediaEvents.adSession.statePublisher.a(
                "pause"
            )
        } catch (e: IllegalStateException) {
            HyprMXLog.e("Error notifying video pause with error msg - ${e.localizedMessage}")
        }
    }

    override suspend fun notifyResume() {
        HyprMXLog.d("onResume")
        try {
            d.a(mediaEvents.adSession)
            mediaEvents.adSession.statePublisher.a(
                "resume"
            )
        } catch (e: IllegalStateException) {
            HyprMXLog.e("Error notifying video resume with error msg - ${e.localizedMessage}")
        }
    }


    override suspend fun notifySkip() {
        HyprMXLog.d("onSkip")
        try {
            d.a(mediaEvents.adSession)
            // The published name is "skipped", not "skip".
            mediaEvents.adSession.statePublisher.a(
                "skipped"
            )
        } catch (e: IllegalStateException) {
            HyprMXLog.e("Error notifying video skipped with error msg - ${e.localizedMessage}")
        }
    }

    /**
     * Start skips the d.a check and the statePublisher path, passing the duration straight to b.
     */
    override suspend fun notifyStart() {
        HyprMXLog.d("onStart")
        try {
            // videoDuration is passed unchanged, in whatever unit the creator supplied.
            mediaEvents.a(videoDuration)
        } catch (e: IllegalArgumentException) {
            HyprMXLog.e("Error notifying video start with error msg - ${e.localizedMessage}")
        } catch (e: IllegalStateException) {
            HyprMXLog.e("Error notifying video start with error msg - ${e.localizedMessage}")
        }
    }


    override suspend fun notifyThirdQuartile() {
        HyprMXLog.d("onThirdQuartile")
        try {
            d.a(mediaEvents.adSession)
            mediaEvents.adSession.statePublisher.a(
                "thirdQuartile"
            )
        } catch (e: IllegalStateException) {
            HyprMXLog.e("Error notifying video thirdQuartile with error msg - ${e.localizedMessage}")
        }
    }

}
