/*
 * Holds at most one measurement session at a time. initialize must finish before omSdkScript is
 * read: the script comes from a 2xx download, which is also cached, or else from the cached file,
 * or it stays null. startSession replaces adSession, and the obstruction calls act on the current
 * session and are ignored when there is none.
 */
package unnamed

import android.content.Context
import android.view.View
import android.webkit.WebView
import com.hyprmx.android.sdk.assert_.ThreadAssert
import com.hyprmx.android.sdk.utility.HyprMXLog
import com.iab.omid.library.jungroup.adsession.g
import com.iab.omid.library.jungroup.adsession.j
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import org.json.JSONException

/**
 * The open measurement session of the SDK, made once the OM SDK is activated (HyprMXController).
 *
 * [initialize] downloads the OM SDK script from [omSdkUrl] and caches it (OmSdkCacheWriter); when
 * the download fails, the copy cached earlier is used (OmsdkFileResolver). View controllers then
 * measure their web view with [startSession] and register friendly obstructions on that session.
 */
class OmSession(
    val partner: j,
    private val networkController: NetworkController,
    private val threadAssert: ThreadAssert,
    private val omSdkUrl: String,
    private val context: Context,
    scope: CoroutineScope,
    private val ioDispatcher: CoroutineDispatcher
) : CoroutineScope by scope {

    /** The OM SDK script; null until initialize finds one. */
    var omSdkScript: String? = null
        private set

    /** The session of the web view being measured; null when none is. */
    private var adSession: OmidAdSession? = null

    suspend fun initialize() {
        val response = networkController.getRequest(omSdkUrl)
        // Responses that are not downloads give a null body, so they go to the cached-copy branch.
        val body = (response as? HttpResponse.DownloadResponse)?.body
        // Both checks must pass; for example, a 204 with an empty body counts as a failure.
        if (response.code in 200..299 && !body.isNullOrEmpty()) {
            // The cache file is written on the IO dispatcher before the script is published.
            withContext(ioDispatcher) { OmSdkCacheWriter(context, OM_SDK_FILE_NAME, body).write() }
            omSdkScript = body
        } else {
            HyprMXLog.e("Unable to download the OM SDK script; using the cached copy if there is one.")
            omSdkScript = withContext(ioDispatcher) {
                val cached = OmsdkFileResolver(context, OM_SDK_FILE_NAME).resolve()
                // With no cached file, omSdkScript stays null.
                if (cached.exists()) cached.readText() else null
            }
        }
    }

    /**
     * Measures [webView]; [sessionData] is the session JSON OmAdSession reads. A session already
     * running is finished first. Main thread only.
     */
    fun startSession(webView: WebView, sessionData: String) {
        threadAssert.runningOnMainThread()
        // The earlier session is finished even if the new one then fails to attach.
        adSession?.finishSession()
        val session = OmAdSession(partner, sessionData)
        try {
            session.setAdView(webView)
            adSession = session
        } catch (e: JSONException) {
            HyprMXLog.e("Error starting the open measurement session: ${e.localizedMessage}")
            adSession = null
        }
    }

    /** Ends the measurement of the web view (the ad closed); nothing when none is measured. */
    fun finishSession() {
        adSession?.finishSession()
        adSession = null
    }

    /** Registers [view] as covering the ad on purpose; [detail] says why, for the log. */
    fun addFriendlyObstruction(view: View, purpose: g, detail: String) {
        HyprMXLog.d("Adding friendly obstruction: $detail")
        // With no current session, the obstruction is only logged.
        adSession?.addObstruction(view, purpose)
    }

    fun removeFriendlyObstruction(view: View) {
        adSession?.removeObstruction(view)
    }

    companion object {
        /** The name the OM SDK script is cached under. */
        const val OM_SDK_FILE_NAME = "omsdk.js"
    }
}
