/*
 * Builds and runs an open measurement session for one VAST ad when setAdView is called. setAdView
 * builds a context from the ad's verifications, configures and creates the session, registers the
 * view, derives the two event objects, starts the session and signals load and impression. Each
 * step has its own try, so a failure in one step does not stop the later steps. createMediaEvents
 * returns a no-op until setAdView has filled mediaEvents. clearAdSession drops only the session
 * reference.
 */
package unnamed

import android.text.TextUtils
import android.view.View
import com.hyprmx.android.sdk.assert_.ThreadAssert
import com.hyprmx.android.sdk.utility.HyprMXLog
import com.iab.omid.library.jungroup.OmidActivation
import com.iab.omid.library.jungroup.adsession.a
import com.iab.omid.library.jungroup.adsession.b
import com.iab.omid.library.jungroup.adsession.c
import com.iab.omid.library.jungroup.adsession.d
import com.iab.omid.library.jungroup.adsession.e
import com.iab.omid.library.jungroup.adsession.f
import com.iab.omid.library.jungroup.adsession.i
import com.iab.omid.library.jungroup.adsession.j
import com.iab.omid.library.jungroup.adsession.k
import com.iab.omid.library.jungroup.adsession.l
import java.net.URL

class OmAdSessionController(
    private val omPartner: j,
    private val omJSContent: String,
    private val vastAd: VastAd,
    private val customReferenceData: String,
    private val assert: ThreadAssert
): OmidAdSession {

    /**
     * Assigned only in setAdView, when a context is built and the activation check passes; a
     * failed attempt leaves the earlier value in place.
     */
    private var omAdSession: b? = null

    private var adEvents: a? = null

    private var mediaEvents: com.iab.omid.library.jungroup.adsession.media.b? = null

    override fun createMediaEvents(videoDuration: Float): MediaEvents {
        // Until setAdView has produced mediaEvents, callers get a no-op object; videoDuration is
        // only handed to the notifier.
        val events = mediaEvents ?: return OmidAdSession.NoOpMediaEvents()
        return MediaEventsNotifier(events, videoDuration)
    }

    /**
     * Tries to build an OM SDK ad session context
     * @param list of verifications sent in the VAST response
     * @return the ad session context, or null if the OM SDK JS content is empty
     */
    fun createSessionContext(list: ArrayList<AdVerification>): d? {
        // Stays null when omJSContent is empty, and in that case no verification list is built at
        // all.
        var adSessionContext: d? = null
        if (omJSContent.isNotEmpty()) {
            val verificationsList = ArrayList<k>()
            for (verification: AdVerification in list) {
                for (resource: VerificationResource in verification.verificationResources) {
                    // The try covers one resource, so a malformed URL or a missing key or
                    // parameters is logged and only that resource is left out.
                    try {
                        val scriptResource: k
                        // With parameters present, the vendor key and the parameters must both be
                        // non-empty. Without parameters, both are passed to k as null.
                        if (verification.verificationParameters != null) {
                            val vendorKey = verification.vendorKey
                            val resourceURL = URL(resource.url)
                            val parameters = verification.verificationParameters
                            if (TextUtils.isEmpty(vendorKey)) {
                                throw IllegalArgumentException("VendorKey is null or empty")
                            }
                            if (TextUtils.isEmpty(parameters)) {
                                throw IllegalArgumentException("VerificationParameters is null or empty")
                            }
                            scriptResource = k(vendorKey, resourceURL, parameters)
                        } else {
                            val resourceURL = URL(resource.url)
                            scriptResource = k(null, resourceURL, null)
                        }
                        verificationsList.add(scriptResource)
                    } catch (ex: Exception) {
                        HyprMXLog.e("Error converting vast AdVerification to OM VerificationScriptResource - ${ex.localizedMessage}")
                    }
                }
            }
            com.iab.omid.library.jungroup.d.d.a("Partner is null", omPartner)
            com.iab.omid.library.jungroup.d.d.a("OM SDK JS script content is null", omJSContent)
            // A 257-character value throws here. setAdView catches IllegalArgumentException and
            // logs it, so that call creates no session.
            if (customReferenceData.length > 256) {
                throw IllegalArgumentException("CustomReferenceData is greater than 256 characters")
            }
            adSessionContext = d(
                omPartner,
                null,
                omJSContent,
                verificationsList,
                customReferenceData,
                e.NATIVE
            )
        }
        return adSessionContext
    }

    override fun setAdView(adView: View) {
        // OM: Owner of impressions and media events
        val owner = i.NATIVE

        // OM: Add verifications from VAST
        val verificationsList = vastAd.adVerifications
        try {
            // OM: Configure the OM SDK ad session
            val adSessionContext = createSessionContext(verificationsList)
            // Even with no new session, the steps below still run against whatever omAdSession
            // already holds.
            if (adSessionContext == null) {
                HyprMXLog.e("OM AdSessionContext is null.")
            } else {
                // OM: Video creative, impression counted when rendering begins
                val creativeType = f.VIDEO
                val impressionType = com.iab.omid.library.jungroup.adsession.h.BEGIN_TO_RENDER
                val adSessionConfiguration = c.a(
                    creativeType,
                    impressionType,
                    owner,
                    owner
                )
                // The catch below takes only IllegalArgumentException, so this
                // IllegalStateException leaves setAdView before registerAdView runs.
                if (!OmidActivation.a.a) {
                    throw IllegalStateException("Method called before OM SDK activation")
                } else {
                    omAdSession = l(
                        adSessionConfiguration,
                        adSessionContext
                    )
                }
            }
        } catch (ex: IllegalArgumentException) {
            HyprMXLog.e("Error creating or configuring open measurement ad session: ${ex.localizedMessage}")
        }

        // Runs whether or not a session was built above.
        registerAdView(adView)
        try {
            // Both event objects come from the same session. When omAdSession is null, neither is
            // reassigned.
            omAdSession?.let {
                adEvents = a.a(it)
                mediaEvents = com.iab.omid.library.jungroup.adsession.media.b.a(it)
            }
        } catch (ex: IllegalArgumentException) {
            HyprMXLog.e("Error creating ad or video events with error msg - ${ex.localizedMessage}")
        } catch (ex: IllegalStateException) {
            HyprMXLog.e("Error creating ad or video events with error msg - ${ex.localizedMessage}")
        }

        // OM: Start the session
        getAdSession()?.a()

        // OM: Notify that ad has loaded
        try {
            adEvents?.let { a ->
                val properties = vastAd.videoData

                // Divide delayMillis by 1000, since VAST durations are in Millis. OM is in seconds.

                val vastProperties: com.iab.omid.library.jungroup.adsession.media.d
                // Example: with a 30000 ms video and a 5000 ms delay, the else branch passes
                // (true, 5.0f).
                val delayMillis = properties.delayMillis
                // A zero skip delay, or one at least as long as the video, gives (false, null).
                if (delayMillis == 0L || delayMillis >= properties.durationMillis) {
                    vastProperties = com.iab.omid.library.jungroup.adsession.media.d(false, null)
                } else {
                    // Long division truncates before toFloat: 5500 ms gives 5.0, not 5.5.
                    val delayLoadSec = delayMillis / 1000
                    // Always true whenever a skip delay inside the video applies.
                    val startsAutoPlay = true
                    vastProperties = com.iab.omid.library.jungroup.adsession.media.d(startsAutoPlay, delayLoadSec.toFloat())
                }
                // Load and impression are signalled in separate tries, so a failed load signal
                // still lets the impression be attempted.
                a.a(vastProperties)
            }
        } catch (ex: Exception) {
            HyprMXLog.e("Error signaling ad load event with error msg - ${ex.localizedMessage}")
        }

        // OM: Notify that ad has been viewed
        try {
            // Does nothing when no adEvents was created.
            adEvents?.a()
        } catch (ex: IllegalArgumentException) {
            HyprMXLog.e("Error signaling impression with error msg - ${ex.localizedMessage}")
        } catch (ex: IllegalStateException) {
            HyprMXLog.e("Error signaling impression with error msg - ${ex.localizedMessage}")
        }
    }

    /**
     * adEvents and mediaEvents are kept, so createMediaEvents still returns a notifier after this
     * call.
     */
    override fun clearAdSession() {
        omAdSession = null
    }

    /**
     * setAdView starts the session through this getter.
     */
    override fun getAdSession(): b? = omAdSession
}
