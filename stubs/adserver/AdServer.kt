// Stand-in for the HyprMX ad service (the real one can't be had): answers the core script's
// initialization, ad and consent requests (see stubs/assets/sdk_core.min.js) and serves the ads'
// pages. It knows one distributor id, set by whoever starts it (no real ids), and two placements:
// an interstitial and a rewarded one. Listens on this machine only.
package adserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

class AdServer(
    /** The only distributor id whose initialization is accepted. */
    val distributorId: String = "stand-in-distributor",
    val interstitialPlacement: String = "Interstitial",
    val rewardedPlacement: String = "Rewarded",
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
        val reply = JSONObject().put("placements", placements).put("shared_js_version", 1).put("session_token", token)
        send(exchange, 200, "application/json", reply.toString())
    }

    private fun ad(exchange: HttpExchange) {
        val placement = body(exchange).optString("placement")
        val rewarded = placement == rewardedPlacement
        if (noFill || (!rewarded && placement != interstitialPlacement)) return send(exchange, 204, "text/plain", "")
        val id = "offer-" + UUID.randomUUID()
        val offer = JSONObject().put("id", id).put("type", "web").put("title", "Stand-in ad")
            .put("catalog_frame_url", "$url/offers/$id.html").put("show_close_button", true)
        if (rewarded) offer.put("reward_text", rewardText).put("reward_amount", rewardAmount)
        send(exchange, 200, "application/json", offer.toString())
    }

    private fun consent(exchange: HttpExchange) {
        val status = body(exchange).optInt("consent", -1)
        synchronized(consents) { consents += status }
        send(exchange, 200, "application/json", "{}")
    }

    private fun send(exchange: HttpExchange, status: Int, type: String, body: String) {
        val bytes = body.toByteArray()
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
    }
}
