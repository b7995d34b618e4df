/*
 * Sends VAST tracking pings as HTTP GET requests. Each fire method looks up the URL list for one
 * event in the ad's tracker collections and passes it to sendTrackingUrls, which sends the URLs
 * one after another. If an event has no entry, nothing is sent. Invalid URLs are skipped, and
 * failed responses are only logged, so no fire method throws on a bad status.
 */
package unnamed

import android.webkit.URLUtil

import com.hyprmx.android.sdk.utility.HyprMXLog

class VastTrackingSender(
    hyprVastAd: VastAd,
    private val networkController: NetworkController,
) : VastTracker {
    /**
     * These collections are read from the ad once, when the sender is constructed.
     */
    private val impressionUrls = hyprVastAd.impressionUrls
    private val eventTrackers = hyprVastAd.eventTrackers
    private val errorUrls = hyprVastAd.errorUrls
    private val offsetTrackers = hyprVastAd.offsetTrackers
    private val viewabilityTrackers = hyprVastAd.viewabilityTrackers

    suspend fun sendTrackingUrl(url: String) {
        // An invalid URL is dropped without any log line.
        if (URLUtil.isValidUrl(url)) {
            HyprMXLog.d("Sending tracking to $url")
            val request = HttpRequest()
            val response = networkController.getRequest(url, request)
            // Any status outside 200..299, such as 302 or 404, is only logged as an error and is
            // not retried.
            if (!(200..299).contains(response.code)) {
                HyprMXLog.e(
                    "Error sending vast tracking for url $url"
                )
            }
        }
    }

    suspend fun sendTrackingUrls(trackingUrls: List<String>) {
        // Each request finishes before the next one starts, so one slow URL delays the rest of the
        // list.
        trackingUrls.forEach { url ->
            sendTrackingUrl(url)
        }
    }

    override suspend fun fireImpressions() {
        sendTrackingUrls(impressionUrls)
    }

    override suspend fun fireFirstQuartile() {
        eventTrackers["firstQuartile"]?.let {
            sendTrackingUrls(it)
        }
    }

    override suspend fun fireMidpoint() {
        eventTrackers["midpoint"]?.let {
            sendTrackingUrls(it)
        }
    }

    override suspend fun fireThirdQuartile() {
        eventTrackers["thirdQuartile"]?.let {
            sendTrackingUrls(it)
        }
    }

    override suspend fun fireCreativeView() {
        eventTrackers["creativeView"]?.let {
            sendTrackingUrls(it)
        }
    }

    override suspend fun fireStart() {
        eventTrackers["start"]?.let {
            sendTrackingUrls(it)
        }
    }

    override suspend fun fireProgress(duration: Long) {
        // The offset map must have exactly this key: a tracker stored at 5000 does not fire for
        // 4999.
        offsetTrackers[duration]?.let {
            sendTrackingUrls(it)
        }
    }

    override suspend fun fireComplete() {
        eventTrackers["complete"]?.let {
            sendTrackingUrls(it)
        }
    }

    override suspend fun fireErrors() {
        sendTrackingUrls(errorUrls)
    }

    /**
     * A close sends the "close" list first and then the "closeLinear" list.
     */
    override suspend fun fireClose() {
        eventTrackers["close"]?.let {
            sendTrackingUrls(it)
        }
        eventTrackers["closeLinear"]?.let {
            sendTrackingUrls(it)
        }
    }

    override suspend fun fireSkip() {
        eventTrackers["skip"]?.let {
            sendTrackingUrls(it)
        }
    }

    override suspend fun fireViewable() {
        viewabilityTrackers["Viewable"]?.let {
            sendTrackingUrls(it)
        }
    }

    override suspend fun fireNotViewable() {
        viewabilityTrackers["NotViewable"]?.let {
            sendTrackingUrls(it)
        }
    }
}
