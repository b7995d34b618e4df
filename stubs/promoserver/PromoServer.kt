// Stand-in for the app backend's attribution endpoint (the real one can't be had): answers POSTs to
// /api/v1/attribution with [answer], by default "not attributed" ({"c":1}). Listens on this machine only.
package promoserver

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.Executors

class PromoServer(@Volatile var answer: String = """{"c":1}""") {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private var previousUrl: String? = null
    /** The request bodies received, in order. */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.executor = Executors.newCachedThreadPool()
        server.createContext("/api/v1/attribution") { exchange ->
            requests += exchange.requestBody.readBytes().decodeToString()
            val body = answer.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
    }

    /** Starts the server and points ApiConfig's base URL (`wallpaper.promo.url`) at it. */
    fun start(): PromoServer {
        server.start()
        previousUrl = System.getProperty("wallpaper.promo.url")
        System.setProperty("wallpaper.promo.url", url)
        return this
    }

    fun stop() {
        server.stop(0)
        (server.executor as java.util.concurrent.ExecutorService).shutdownNow()
        previousUrl?.let { System.setProperty("wallpaper.promo.url", it) } ?: System.clearProperty("wallpaper.promo.url")
    }
}
