// Stand-in for the wallpaper server (the real one can't be had): serves pages of WallPaper JSON at
// /wallpapers?page=N, 404 past the last page, and the images those paths name as plain solid PNGs
// that it makes itself. Listens on this machine only.
package wallpaperserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.Executors
import javax.imageio.ImageIO

class WallpaperServer(var pages: Int = 2, private val perPage: Int = 6) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    /** The paths (with query) asked for, in order. */
    val requests = mutableListOf<String>()

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.executor = Executors.newCachedThreadPool()
        server.createContext("/wallpapers") { exchange -> record(exchange); page(exchange) }
        server.createContext("/images/") { exchange -> record(exchange); image(exchange) }
    }

    /** Starts the server and points the app's API and image base URLs at it. */
    fun start(): WallpaperServer {
        server.start()
        System.setProperty("wallpaper.api.url", "$url/")
        System.setProperty("wallpaper.image.url", url)
        return this
    }

    fun stop() {
        server.stop(0)
        System.clearProperty("wallpaper.api.url")
        System.clearProperty("wallpaper.image.url")
    }

    private fun record(exchange: HttpExchange) = synchronized(requests) { requests += exchange.requestURI.toString() }

    private fun page(exchange: HttpExchange) {
        val page = exchange.requestURI.query?.split("&")
            ?.firstOrNull { it.startsWith("page=") }?.substringAfter("=")?.toIntOrNull() ?: 1
        if (page < 1 || page > pages) return send(exchange, 404, "text/plain", "no such page".toByteArray())
        val items = (1..perPage).map { (page - 1) * perPage + it }
            .joinToString(",", "[", "]") { """{"id":"$it","thumbnail":"/images/$it.png"}""" }
        send(exchange, 200, "application/json", items.toByteArray())
    }

    private fun image(exchange: HttpExchange) {
        val id = exchange.requestURI.path.substringAfterLast('/').substringBefore('.').toIntOrNull()
            ?: return send(exchange, 404, "text/plain", "no such image".toByteArray())
        val image = BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB)
        val colour = COLOURS[id % COLOURS.size]
        for (x in 0 until image.width) for (y in 0 until image.height) image.setRGB(x, y, colour)
        val png = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        send(exchange, 200, "image/png", png)
    }

    private fun send(exchange: HttpExchange, status: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    private companion object {
        val COLOURS = intArrayOf(0x1565C0, 0x2E7D32, 0xC62828, 0x6A1B9A, 0xEF6C00, 0x00838F)
    }
}
