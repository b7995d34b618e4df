/*
 * Tests how the SDK's presentation controller turns script requests into full-screen activities
 * and reports back to a script-side HYPRPresentationController. The helpers wire a
 * HyprMXController and a DefaultPresentationController to the harness's script engine, read the
 * recorded calls after idling the main looper, and build the next started activity after checking
 * its class. Each test evaluates HYPRPresentationListener calls, drives the activity that starts,
 * and compares the reported calls, which are joined with |.
 */
package unnamed

import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import androidx.appcompat.app.AppCompatActivity
import com.hyprmx.android.sdk.activity.HyprMXNoOffersActivity
import com.hyprmx.android.sdk.activity.HyprMXOfferViewerActivity
import com.hyprmx.android.sdk.activity.HyprMXRequiredInformationActivity
import com.hyprmx.android.sdk.consent.ConsentStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

/**
 * Joins the presentation controller as HyprMXController.initializeCore does, with a script-side
 * HYPRPresentationController that records the calls it gets; returns the SDK controller.
 */
internal fun ScriptHarness.presentation(): HyprMXController {
    val controller = HyprMXController(app, "dist-1", "user-1", ConsentStatus.CONSENT_STATUS_UNKNOWN, sdk)
    // Only constructed and never kept; building it is what joins it to the engine and the
    // controller.
    DefaultPresentationController(
        sdk, "user-1", sdk.errorCaptureController, app, sdk.jsEngine, controller,
        sdk.powerSaveModeListener, sdk.threadAssert, sdk.scope
    )
    // Each callback pushes one entry: done with its parameters as JSON, cancelled, or dismissed
    // with its argument.
    run(
        "var calls = []; var HYPRPresentationController = {" +
            "requiredInfoPresentationCompletedWithParams: function (p) { calls.push('done ' + JSON.stringify(p)); }," +
            "requiredInfoPresentationCancelled: function () { calls.push('cancelled'); }," +
            "adDismissed: function (r) { calls.push('dismissed ' + r); } };"
    )
    return controller
}

internal fun ScriptHarness.calls(): String {
    // Idles first, so that callbacks posted to the main looper have reached the script before the
    // read.
    ShadowLooper.idleMainLooper()
    return sdk.jsEngine.evaluateForResponse("calls.join('|')") as String
}

/** Builds the activity of the next started intent, which must be of [type]. */
internal fun <T : AppCompatActivity> ScriptHarness.started(type: Class<T>): ActivityController<T> {
    ShadowLooper.idleMainLooper()
    // nextStartedActivity removes one intent; if it is null or of another class, the test fails at
    // the !! or at the assertion.
    val intent = shadowOf(app as android.app.Application).nextStartedActivity
    assertEquals(type.name, intent.component!!.className)
    return Robolectric.buildActivity(type, intent).setup()
}

/** The script's full-screen branches: required-info form, no-offers screen, lost connection. */
@RunWith(RobolectricTestRunner::class)
class FullScreenBranchesTest {
    private val harness = ScriptHarness()
    private val app = harness.app as android.app.Application
    private val js = harness.sdk.jsEngine

    /**
     * The presentation controller is joined in init, before any test evaluates script.
     */
    init {
        harness.presentation()
    }

    @After
    fun tearDown() = harness.close()

    private fun calls() = harness.calls()

    private fun <T : AppCompatActivity> started(type: Class<T>) = harness.started(type)

    /**
     * Two entries: a text input named name, and a single choice named age with the one value
     * adult.
     */
    private val form = "[{\"Type\":\"text_input\",\"Title\":\"Name\",\"Name\":\"name\"}," +
        "{\"Type\":\"single_choice\",\"Title\":\"Age\",\"Name\":\"age\",\"Values\":[{\"Label\":\"18+\",\"Value\":\"adult\"}]}]"

    @Test
    fun requiredInfoNoOffersAndLostConnectionReachTheScript() {
        js.evaluate("HYPRPresentationListener.showRequiredInfo('$form', '{}')")
        val formActivity = started(HyprMXRequiredInformationActivity::class.java).get()
        val entries = formActivity.presenter!!.requiredInformation
        // The presenter keeps the entries in the order the form lists them.
        assertEquals(listOf("name", "age"), entries.map { it.name })
        // Only age is submitted, so the done report carries just that pair.
        formActivity.submit(mapOf("age" to "adult"))
        assertEquals("done {\"age\":\"adult\"}", calls())

        js.evaluate("HYPRPresentationListener.showRequiredInfo('$form', '{}')")
        // Finishing and destroying the form without submitting reports cancelled.
        started(HyprMXRequiredInformationActivity::class.java).apply { get().finish() }.destroy()
        assertEquals("done {\"age\":\"adult\"}|cancelled", calls())

        js.evaluate("HYPRPresentationListener.showNoAd('{\"no_ad\":{\"title\":\"Nothing for you\"}}')")
        val closing = started(HyprMXNoOffersActivity::class.java)
        val noOffers = closing.get()
        val content = noOffers.findViewById<android.view.ViewGroup>(android.R.id.content)!!
        // The no-offers screen shows the title from the no_ad object as the first child of its
        // content view.
        assertEquals("Nothing for you", (content.getChildAt(0) as android.widget.TextView).text.toString())
        noOffers.finish()
        closing.destroy()
        // Finishing the no-offers screen reports dismissed false.
        assertTrue(calls().endsWith("|dismissed false"))

        js.evaluate("HYPRPresentationListener.onDisplayAd('vm1', 'html', '{\"id\":\"1\",\"type\":\"html\"}')")
        val offer = started(HyprMXOfferViewerActivity::class.java).get()
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Losing the network while the offer viewer is open shows its connection dialog.
        shadowOf(cm).networkCallbacks.forEach { it.onLost(cm.activeNetwork!!) }
        // Read right after the loss callbacks, so this is the dialog they opened.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(offer.viewController!!.internetConnectionDialog!!.isShowing())
        // The negative button finishes the offer viewer once the looper runs.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(offer.isFinishing)
    }

    @Test
    fun badRequiredInfoCancelsWithoutAScreen() {
        // An entry of unknown type, a choice without its Value, and an empty list each cancel.
        for (bad in listOf("[{\"Type\":\"colour\",\"Title\":\"T\",\"Name\":\"n\"}]",
            "[{\"Type\":\"single_choice\",\"Title\":\"T\",\"Name\":\"n\",\"Values\":[{\"Label\":\"x\"}]}]", "")) {
            // Each bad form is rejected before any activity starts.
            js.evaluate("HYPRPresentationListener.showRequiredInfo('$bad', '{}')")
        }
        assertEquals("cancelled|cancelled|cancelled", calls())
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
