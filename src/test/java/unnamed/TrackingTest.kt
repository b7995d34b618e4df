/*
 * Checks that sharing tracking posts to the endpoint the controller was given and that an invalid
 * endpoint is reported and ignored. It also checks that sampled duration tracking reaches the
 * script only when the rate allows it and the duration is positive. The script side is faked
 * inside the ScriptHarness h: two controller objects push what they receive into calls, which the
 * test reads back as JSON.
 */
package unnamed

import com.hyprmx.android.sdk.consent.ConsentStatus
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class TrackingTest {
    /**
     * Only one empty response is queued, because only the sharing call is expected to reach this
     * server.
     */
    private val server = MockWebServer().apply { enqueue(MockResponse()); start() }
    private val h = ScriptHarness()

    @After
    fun tearDown() {
        h.close()
        server.shutdown()
    }

    @Test
    fun sharingAndSampledDurationsReachTheirEndpoints() {
        h.run("var calls = []; var HYPRErrorController = { sendClientErrorCapture: function (m, t, c) { calls.push(t) } };" +
            "var HYPREventController = { sendDurationUpdateTracking: function (t, d, v) { calls.push([t, d, v].join(' ')) } };")
        val controller = HyprMXController(h.app, "d", "u", ConsentStatus.CONSENT_STATUS_UNKNOWN, h.sdk)
        controller.setSharingEndpoint(server.url("/sharings").toString())
        // This endpoint is refused with HYPRErrorInvalidEndpoint, and the request below still goes
        // to /sharings, so the earlier endpoint is kept.
        controller.setSharingEndpoint("not an endpoint")
        ShadowLooper.idleMainLooper()
        runBlocking {
            h.sdk.eventController.sendSharingTracking("view-1")
            // With rate 1, the 1200 ms duration is passed on as "tok 1200 vid". A zero duration
            // and a rate of 0 send nothing, so calls ends up with just two entries.
            SamplingEventTracker(h.sdk.eventController, 1f, "tok", "vid").trackDuration(1200)
            SamplingEventTracker(h.sdk.eventController, 1f, "tok", "vid").trackDuration(0)
            SamplingEventTracker(h.sdk.eventController, 0f, "tok", "vid").trackDuration(900)
        }
        val sent = server.takeRequest()
        assertEquals("POST /sharings application/json", "${sent.method} ${sent.path} ${sent.getHeader("Content-Type")}")
        assertEquals("{\"viewing_id\":\"view-1\",\"bypass_redirect\":\"0\",\"sharing_category\":\"cta\"}", sent.body.readUtf8())
        assertEquals("[\"HYPRErrorInvalidEndpoint\",\"tok 1200 vid\"]", h.json("calls"))
    }
}
