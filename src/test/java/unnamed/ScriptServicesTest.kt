/*
 * Checks the native services the SDK exposes to its script engine: timers, local storage with the
 * ids saved for the script, shared-preference reads and change watching, console capture, client
 * error reports and consent status. Every call goes through ScriptHarness, and each result is read
 * back as JSON text from script variables the test defines. tearDown closes the harness so its
 * scope, listeners and engine do not outlive the test.
 */
package unnamed

import android.preference.PreferenceManager
import com.example.wallpaper.waitUntil
import com.hyprmx.android.sdk.consent.ConsentStatus
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ScriptServicesTest {
    private val h = ScriptHarness()

    @After
    fun tearDown() = h.close()

    @Test
    fun scriptServicesAnswerTheScript() {
        // Timers: a started and an updated timer fire once; a stopped one never does.
        h.run("var fired = []; var t = HYPRNativeTimer;" +
            "t.startNativeTimer('a', 50, 'fired.push(\"a\")'); t.startNativeTimer('b', 50, 'fired.push(\"b\")');" +
            "t.stopTimer('b'); t.startNativeTimer('c', 60000, 'fired.push(\"c\")'); t.updateTimer('c', 100);")
        // Timer a (50 ms) and timer c (updated to 100 ms) fire in real time; b was stopped before
        // it could fire.
        h.waitFor("fired.length == 2")
        // Advancing the looper two minutes passes c's original 60 s delay, and each name still
        // appears once, so the update replaced that delay and no timer repeats.
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES)
        assertEquals("[\"a\",\"c\"]", h.json("fired"))

        // Storage, with the ids the SDK saves for the script.
        runBlocking { SaveIdentifiersAction(HyprMXController(h.app, "d", "u", ConsentStatus.CONSENT_STATUS_UNKNOWN, h.sdk), "dist-9", "user-9")() }
        h.run("hyprMXLocalStorage.setItem('k', 'v')")
        // Missing keys read back as null, and ad_id_opted_out reads "false", a value the SDK
        // stores itself.
        assertEquals("[\"v\",\"false\",null,\"dist-9\",\"user-9\"]", h.json("['k', 'ad_id_opted_out', 'none', 'distributor_id', 'user_id']" +
            ".map(function (k) { return hyprMXLocalStorage.getItem(k) })"))

        // The app's shared preferences: read, watched until released.
        val prefs = PreferenceManager.getDefaultSharedPreferences(h.app)
        prefs.edit().putBoolean("gdpr", true).commit()
        // getSharedValue answers with JSON text that holds the preference under "value".
        assertEquals("{\"value\":true}", h.json("JSON.parse(HYPRSharedDataController.getSharedValue('gdpr'))"))
        h.run("var changes = []; var watcher = { onValueChanged: function (e) { changes.push(e) } };" +
            "HYPRSharedDataController.monitorSharedValue('watcher', 'gdpr')")
        var n = 0
        // Each poll writes a new value, so a change is reported even if the first write came
        // before watching began; the first value seen is v0.
        waitUntil("preference change") { prefs.edit().putString("gdpr", "v${n++}").commit(); h.json("changes.length") != "0" }
        assertEquals("{\"key\":\"gdpr\",\"value\":\"v0\"}", h.json("changes[0]"))
        h.sdk.preferenceController.release()
        h.run("changes = []")
        prefs.edit().putString("gdpr", "after").commit()
        ShadowLooper.idleMainLooper()
        // After release, further writes no longer reach the script.
        assertEquals("0", h.json("changes.length"))

        // console, client errors and consent.
        h.run("console.log('core says hi'); console.error('core failed')")
        // log and error both go into one captured log, each line ending in a newline.
        assertEquals("core says hi\ncore failed\n", h.sdk.consoleLog.messages())
        h.run("var errors = []; var HYPRErrorController = { sendClientErrorCapture: function (m, t, c) { errors.push([m, t, c]) } };" +
            "var consents = []; function ConsentController() { this.consentStatusChanged = function (s) { consents.push(s) } }")
        h.sdk.errorCaptureController.sendClientError(ErrorType.HYPRErrorInvalidEndpoint, "it's \"bad\"\n", 4)
        // Quotes and the newline in the message arrive intact in the script, and the error type
        // arrives as its name.
        assertEquals("[[\"it's \\\"bad\\\"\\n\",\"HYPRErrorInvalidEndpoint\",4]]", h.json("errors"))
        h.sdk.consentController.initConsentController()
        h.sdk.consentController.onConsentStatusChanged(ConsentStatus.CONSENT_GIVEN)
        // CONSENT_GIVEN reaches the script as 1, both through consentStatusChanged and through the
        // consentStatus value.
        assertEquals("[1] 1", h.json("consents").plus(" ") + h.json("HYPRNativeConsentController.consentStatus"))
    }
}
