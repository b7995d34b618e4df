/*
 * Builds an open measurement ad session for a WebView from a JSON string and keeps it in adSession
 * until clearAdSession drops it. setAdView reads forVideo and customData from that JSON, passes
 * the partner, web view, custom data and fixed creative, impression and owner settings to the OM
 * SDK classes, and stores the new session for getAdSession.
 */
package unnamed

import android.view.View
import android.webkit.WebView

import com.hyprmx.android.sdk.utility.HyprMXLog
import com.iab.omid.library.jungroup.OmidActivation
import com.iab.omid.library.jungroup.adsession.b
import com.iab.omid.library.jungroup.adsession.c
import com.iab.omid.library.jungroup.adsession.e
import com.iab.omid.library.jungroup.adsession.f
import com.iab.omid.library.jungroup.adsession.h
import com.iab.omid.library.jungroup.adsession.i
import com.iab.omid.library.jungroup.adsession.j
import com.iab.omid.library.jungroup.adsession.l
import com.iab.omid.library.jungroup.d.d

import org.json.JSONObject

internal class OmAdSession(
    private val omPartner: j,
    private val sessionData: String
) : OmidAdSession {

    private var adSession: b? = null

    override fun setAdView(adView: View) {

        val sessionJson = JSONObject(sessionData)
        // getBoolean throws JSONException when forVideo is missing, and because this runs outside
        // the try, setAdView then ends before any session is built.
        val forVideo = sessionJson.getBoolean("forVideo")
        val customData = sessionJson.getStringOrNull("customData")

        val creativeType = f.DEFINED_BY_JAVASCRIPT
        val impressionType = h.DEFINED_BY_JAVASCRIPT
        val contextType = e.HTML
        val impressionOwner = i.JAVASCRIPT

        // Only video sessions get JAVASCRIPT as the video owner; all others get NONE.
        val videoOwner: i = if (forVideo) {
            i.JAVASCRIPT
        } else {
            i.NONE
        }

        (adView as WebView).let { adViewWebView ->
            try {
                d.a("Partner is null", omPartner)
                d.a("WebView is null", adViewWebView)
                // Custom data longer than 256 characters is rejected; e.g. 257 characters throws
                // here, the error is logged below, and adSession keeps its earlier value.
                if (customData != null && customData.length > 256) {
                    throw IllegalArgumentException("CustomReferenceData is greater than 256 characters")
                }
                val adSessionContext = com.iab.omid.library.jungroup.adsession.d(
                    omPartner,
                    adViewWebView,
                    null,
                    null,
                    customData,
                    contextType
                )
                val adSessionConfiguration = c.a(
                    creativeType,
                    impressionType,
                    impressionOwner,
                    videoOwner
                )

                if (!OmidActivation.a.a) {
                    throw IllegalStateException("Method called before OM SDK activation")
                }
                adSession = l(adSessionConfiguration, adSessionContext)
            } catch (iae: IllegalArgumentException) {
                // Only IllegalArgumentException is caught here, so the IllegalStateException
                // thrown when activation has not happened propagates out of setAdView.
                HyprMXLog.e("Error creating or configuring open measurement ad session: ${iae.localizedMessage}")
            }
        }

        registerAdView(adView)

        // This runs only when a session exists, whether it was created now or kept from an earlier
        // call.
        getAdSession()?.a()
    }

    override fun clearAdSession() {
        adSession = null
    }

    override fun getAdSession(): b? {
        return adSession
    }
}
