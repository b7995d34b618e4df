/*
 * Builds the SDK's joined services once per harness and gives tests three ways into its script
 * engine: run a script, read an expression back as JSON text, and poll an expression until it is
 * truthy. close must be called after each test. It cancels the SDK scope, releases the preference
 * and power-save listeners, closes the engine and stops Koin, in that order, so scoped work is
 * cancelled before the engine goes.
 */
package unnamed

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.example.wallpaper.waitUntil
import com.hyprmx.android.sdk.consent.ConsentStatus
import kotlinx.coroutines.cancel
import org.koin.core.context.stopKoin

/**
 * The SDK's services joined as DefaultApplicationModule.create joins them, with helpers that run script in
 * its engine the way the core script does and read script values back.
 */
internal class ScriptHarness {
    val app: Context = ApplicationProvider.getApplicationContext()
    val sdk = DefaultApplicationModule.create(app, "dist-1", "user-1", ConsentStatus.CONSENT_STATUS_UNKNOWN)

    fun run(script: String) = sdk.jsEngine.evaluate(script)

    /** The script expression's value as JSON text ("undefined" when it has none). */
    fun json(expression: String): String =
        sdk.jsEngine.evaluateForResponse("JSON.stringify($expression) + ''").toString()

    fun waitFor(expression: String) = waitUntil(expression) {
        // The double negation forces a boolean, so any truthy value ends the wait.
        sdk.jsEngine.evaluateForResponse("!!($expression)") == true
    }

    fun close() {
        sdk.scope.cancel()
        sdk.preferenceController.release()
        sdk.powerSaveModeListener.release()
        sdk.jsEngine.close()
        stopKoin()
    }
}
