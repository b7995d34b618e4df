/*
 * Turns a JSON description of a VAST ad into a VastAd, and from the same values also builds the
 * VastVideoData that travels with it. parse reads each optional section through two helpers:
 * stringList for URL arrays, and urlMap for objects that map names to URL arrays; urlMap serves
 * the event, viewability and offset trackers alike. The click-through and click-tracking URLs feed
 * both the VastAd accessors and the video click list, and the event trackers are flattened into
 * one Tracking per URL, so both views carry the same URLs.
 */
package unnamed

import org.json.JSONArray
import org.json.JSONObject

/**
 * A parsed VAST ad: tracking URLs, click-through, durations and open measurement verifications.
 *
 * [parse] reads JSON whose keys are the property names: "impressionUrls", "errorUrls",
 * "clickThroughUrl", "clickTrackingUrls" and "mediaFileUrl" (strings and string arrays),
 * "eventTrackers" and "viewabilityTrackers" (event name -> URL array), "offsetTrackers"
 * (offset in milliseconds -> URL array), "durations" ({"duration", "skipSeconds"}, both in
 * milliseconds) and "adVerifications" (array of {"vendorKey", "verificationParameters",
 * "verificationResources": [{"url"}]}). Every key is optional; a missing one gives an empty value.
 */
class VastAd internal constructor(
    val impressionUrls: List<String>,
    val errorUrls: List<String>,
    val eventTrackers: Map<String, List<String>>,
    val offsetTrackers: Map<Long, List<String>>,
    val viewabilityTrackers: Map<String, List<String>>,
    private val clickThroughUrl: String?,
    private val clickTrackingUrls: List<String>,
    val durations: Durations,
    val adVerifications: ArrayList<AdVerification>,
    internal val videoData: VastVideoData
) {

    /** Both values are in milliseconds; skipSeconds is the delay before the ad may be skipped. */
    class Durations(val duration: Long, val skipSeconds: Long)

    fun clickThroughUrl(): String? = clickThroughUrl

    fun clickTrackingUrls(): List<String> = clickTrackingUrls

    companion object {
        /** Throws JSONException when a present key holds the wrong kind of value. */
        fun parse(json: JSONObject): VastAd {
            // A missing "durations" object, or a missing key inside it, leaves that value at 0; a
            // Durations object always exists.
            val durationsJson = json.optJSONObject("durations")
            val durations = Durations(
                durationsJson?.optLong("duration", 0L) ?: 0L,
                durationsJson?.optLong("skipSeconds", 0L) ?: 0L
            )
            // isNull is true both for an absent key and for an explicit JSON null, so either one
            // gives a null click-through URL.
            val clickThroughUrl = if (json.isNull("clickThroughUrl")) null else json.getString("clickThroughUrl")
            val clickTrackingUrls = stringList(json.optJSONArray("clickTrackingUrls"))
            val eventTrackers = urlMap(json.optJSONObject("eventTrackers"))
            // Offset keys arrive as JSON object keys, which are strings. toLong turns "5000" into
            // 5000L and throws NumberFormatException for a key that is not a whole number. Keys
            // "05" and "5" both become 5, and mapKeys keeps the later entry.
            val offsetTrackers = urlMap(json.optJSONObject("offsetTrackers")).mapKeys { it.key.toLong() }

            val adVerifications = ArrayList<AdVerification>()
            json.optJSONArray("adVerifications")?.let { array ->
                for (i in 0 until array.length()) {
                    // Each array entry must be an object; getJSONObject throws JSONException
                    // otherwise.
                    val verification = array.getJSONObject(i)
                    val resources = ArrayList<VerificationResource>()
                    verification.optJSONArray("verificationResources")?.let { resourceArray ->
                        for (j in 0 until resourceArray.length()) {
                            // Each resource object must carry "url"; one resource without it
                            // aborts the whole parse with JSONException.
                            resources.add(VerificationResource(resourceArray.getJSONObject(j).getString("url")))
                        }
                    }
                    adVerifications.add(
                        AdVerification(
                            resources,
                            if (verification.isNull("vendorKey")) null else verification.getString("vendorKey"),
                            if (verification.isNull("verificationParameters")) null
                            else verification.getString("verificationParameters")
                        )
                    )
                }
            }

            // Unlike the click-through URL, a missing or null media file URL becomes an empty
            // string, not null.
            val mediaFileUrl = if (json.isNull("mediaFileUrl")) "" else json.getString("mediaFileUrl")
            val videoClicks = ArrayList<MediaSource>()
            // Video clicks list the click-through first, then each tracking URL, each tagged with
            // its VAST element name; with no click-through, only tracking entries appear.
            clickThroughUrl?.let { videoClicks.add(MediaSource("ClickThrough", it)) }
            clickTrackingUrls.forEach { videoClicks.add(MediaSource("ClickTracking", it)) }
            // Example: eventTrackers {"start": [a, b], "complete": [c]} gives Tracking(start, a),
            // Tracking(start, b), Tracking(complete, c), in the map's key order. skipSeconds is
            // passed before duration.
            val videoData = VastVideoData(
                durations.skipSeconds,
                durations.duration,
                MediaFileInfo(url = mediaFileUrl),
                eventTrackers.flatMap { (event, urls) -> urls.map { Tracking(event, it) } },
                videoClicks
            )

            return VastAd(
                stringList(json.optJSONArray("impressionUrls")),
                stringList(json.optJSONArray("errorUrls")),
                eventTrackers,
                offsetTrackers,
                urlMap(json.optJSONObject("viewabilityTrackers")),
                clickThroughUrl,
                clickTrackingUrls,
                durations,
                adVerifications,
                videoData
            )
        }

        /**
         * A null array, which comes from a missing key, gives an empty list rather than null.
         */
        private fun stringList(array: JSONArray?): List<String> {
            val list = ArrayList<String>()
            if (array != null) {
                for (i in 0 until array.length()) {
                    list.add(array.getString(i))
                }
            }
            return list
        }

        /**
         * The LinkedHashMap keeps keys in the order keys() returns them, and that order later
         * decides the order of the Tracking entries.
         */
        private fun urlMap(json: JSONObject?): Map<String, List<String>> {
            val map = LinkedHashMap<String, List<String>>()
            if (json != null) {
                val keys = json.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    // Every value must be an array; a single string value throws JSONException.
                    map[key] = stringList(json.getJSONArray(key))
                }
            }
            return map
        }
    }
}

/** One open measurement verification of a VAST ad; vendorKey and verificationParameters may be absent. */
class AdVerification(
    val verificationResources: List<VerificationResource>,
    val vendorKey: String?,
    val verificationParameters: String?
)

/** A verification script's URL. */
class VerificationResource(val url: String)
