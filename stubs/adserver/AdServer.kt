// Stand-in for the HyprMX ad service (the real one can't be had): answers the core script's
// initialization, ad and consent requests (see stubs/assets/sdk_core.min.js) and serves the ads'
// pages, the Open Measurement script, a VAST document with its media file and tracking pixels, and
// the footer icons. It knows one distributor id, set by whoever starts it (no real ids), and four
// placements: an interstitial (HTML), a rewarded (web traffic, with a footer), a VAST video and a
// banner one. Listens on this machine only.
package adserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.imageio.ImageIO
import org.json.JSONArray
import org.json.JSONObject

class AdServer(
    /** The only distributor id whose initialization is accepted. */
    val distributorId: String = "stand-in-distributor",
    val interstitialPlacement: String = "Interstitial",
    val rewardedPlacement: String = "Rewarded",
    val vastPlacement: String = "Video",
    val bannerPlacement: String = "Banner",
    val rewardText: String = "Coins",
    val rewardAmount: Int = 10
) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val executor: ExecutorService = Executors.newCachedThreadPool()

    /** When set, initialization is refused (HTTP 503). */
    @Volatile var refuseInit = false

    /** When set, every ad request is answered with "no fill" (HTTP 204). */
    @Volatile var noFill = false

    /** The session token handed out by the last accepted initialization. */
    @Volatile var sessionToken: String? = null
        private set

    /** The consent statuses the core script reported, in order. */
    val consents = mutableListOf<Int>()

    /** The paths asked for, in order. */
    val requests = mutableListOf<String>()

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.executor = executor
        server.createContext("/sdk/init") { record(it); initialize(it) }
        server.createContext("/sdk/ads") { record(it); ad(it) }
        server.createContext("/sdk/consent") { record(it); consent(it) }
        server.createContext("/offers/") { record(it); send(it, 200, "text/html", OFFER_PAGE) }
        server.createContext("/omsdk.js") { record(it); send(it, 200, "application/javascript", OM_SCRIPT) }
        server.createContext("/vast/") { record(it); send(it, 200, "application/xml", vastDocument()) }
        server.createContext("/media/") { record(it); send(it, 200, "video/mp4", ByteArray(MEDIA_SIZE)) }
        server.createContext("/pixels/") { record(it); send(it, 200, "text/plain", "") }
        server.createContext("/icons/") { record(it); send(it, 200, "image/png", icon) }
    }

    /** Starts the server and points the SDK's base URL and the app's distributor id at it. */
    fun start(): AdServer {
        server.start()
        System.setProperty(BASE_URL_PROPERTY, url)
        System.setProperty(DISTRIBUTOR_PROPERTY, distributorId)
        return this
    }

    fun stop() {
        server.stop(0)
        executor.shutdownNow()
        System.clearProperty(BASE_URL_PROPERTY)
        System.clearProperty(DISTRIBUTOR_PROPERTY)
    }

    private fun record(exchange: HttpExchange) = synchronized(requests) { requests += exchange.requestURI.path }

    private fun body(exchange: HttpExchange) =
        JSONObject(exchange.requestBody.use { it.readBytes().toString(Charsets.UTF_8) }.ifBlank { "{}" })

    private fun initialize(exchange: HttpExchange) {
        val request = body(exchange)
        if (refuseInit) return send(exchange, 503, "text/plain", "service unavailable")
        if (request.optString("distributor_id") != distributorId) return send(exchange, 401, "text/plain", "unknown distributor")
        val token = "session-" + UUID.randomUUID()
        sessionToken = token
        val placements = JSONArray()
            .put(JSONObject().put("id", 1).put("name", interstitialPlacement).put("type", "interstitial"))
            .put(JSONObject().put("id", 2).put("name", rewardedPlacement).put("type", "rewarded"))
            .put(JSONObject().put("id", 3).put("name", vastPlacement).put("type", "interstitial"))
        // Banner placements are the script's own; the SDK's placements are the full-screen ones.
        val reply = JSONObject().put("placements", placements).put("banners", JSONArray().put(bannerPlacement))
            .put("shared_js_version", 1).put("session_token", token)
        send(exchange, 200, "application/json", reply.toString())
    }

    private fun ad(exchange: HttpExchange) {
        val placement = body(exchange).optString("placement")
        val rewarded = placement == rewardedPlacement
        val type = mapOf(interstitialPlacement to "web", rewardedPlacement to "web_traffic",
            vastPlacement to "vast_video", bannerPlacement to "banner")[placement]
        if (noFill || type == null) return send(exchange, 204, "text/plain", "")
        val id = "offer-" + UUID.randomUUID()
        val offer = JSONObject().put("id", id).put("type", type).put("title", "Stand-in ad")
            .put("catalog_frame_url", "$url/offers/$id.html").put("show_close_button", true)
        if (rewarded) offer.put("reward_text", rewardText).put("reward_amount", rewardAmount).put("footer", JSONObject(
            """{"text": "Sponsored", "background_color": "000000", "images": [{"image": {"portrait_url": "$url/icons/1.png",
            "link": "$url/offers/1.html"}}, {"image": {"portrait_url": "$url/icons/2.png", "link": "$url/offers/2.html"}}]}"""))
        if (type == "vast_video") offer.put("vast_tag_url", "$url/vast/$id.xml")
        if (type == "banner") offer.put("html", BANNER_PAGE)
        send(exchange, 200, "application/json", offer.toString())
    }

    private fun consent(exchange: HttpExchange) {
        val status = body(exchange).optInt("consent", -1)
        synchronized(consents) { consents += status }
        send(exchange, 200, "application/json", "{}")
    }

    /** A short VAST video ad (8 s, skippable after 3 s): its media file and a pixel for each moment. */
    private fun vastDocument() = """<VAST version="3.0"><Ad id="video"><InLine><AdSystem>stand-in</AdSystem>
        <AdTitle>Stand-in video</AdTitle><Impression>$url/pixels/impression</Impression>
        <Creatives><Creative><Linear skipoffset="00:00:03"><Duration>00:00:08</Duration><TrackingEvents>
        ${listOf("start", "firstQuartile", "midpoint", "thirdQuartile", "complete", "skip")
            .joinToString("") { "<Tracking event=\"$it\">$url/pixels/$it</Tracking>" }}
        </TrackingEvents><MediaFiles><MediaFile delivery="progressive" type="video/mp4" width="320" height="240">$url/media/video.mp4</MediaFile>
        </MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>"""

    private val icon = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()

    private fun send(exchange: HttpExchange, status: Int, type: String, body: String) = send(exchange, status, type, body.toByteArray())

    private fun send(exchange: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        // 204 carries no body (length -1).
        exchange.sendResponseHeaders(status, if (status == 204) -1 else bytes.size.toLong())
        exchange.responseBody.use { if (status != 204) it.write(bytes) }
    }

    companion object {
        /** Read by HyprMXProperties.baseUrl. */
        const val BASE_URL_PROPERTY = "hyprmx.base.url"

        /** Read by unnamed.AdLoader (its PROP_DISTRIBUTOR_ID). */
        const val DISTRIBUTOR_PROPERTY = "wallpaper.hyprmx.distributor_id"

        private const val OFFER_PAGE = "<html><body><h1>Stand-in ad</h1></body></html>"

        const val BANNER_PAGE = "<html><body><p>Stand-in banner</p></body></html>"

        /** The Open Measurement script the SDK downloads and caches. */
        const val OM_SCRIPT = "var omidBridge = {};"

        private const val MEDIA_SIZE = 2000
    }
}
