/*
 * Exercises the SDK's network controller against a local MockWebServer, both directly from Kotlin
 * coroutines and through the script bridge that calls back into the engine. The dispatcher picks a
 * reply by path: /post echoes method, body and the X-Test header with status 201, /slow never
 * answers, /held blocks until the release latch opens, /missing gives 404, and anything else
 * returns hello. The latch is shared by the dispatcher and both tests, so a held request stays
 * open until a test or tearDown counts it down.
 */
package unnamed

import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HttpRequestTest {
    /**
     * Opened once, either by the second test after it aborts the held request or by tearDown; the
     * dispatcher waits on it at most ten seconds, so shutdown cannot hang on it forever.
     */
    private val release = CountDownLatch(1)
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            // The /post reply echoes the body as METHOD:body, so one assertion checks both the
            // verb and the bytes sent; a request without X-Test gets an empty X-Echo.
            override fun dispatch(request: RecordedRequest): MockResponse = when (request.path) {
                "/post" -> MockResponse().setResponseCode(201).addHeader("X-Echo", request.getHeader("X-Test") ?: "")
                    .setBody(request.method + ":" + request.body.readUtf8())
                "/slow" -> MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE)
                "/held" -> MockResponse().setBody("late").also { release.await(10, TimeUnit.SECONDS) }
                "/missing" -> MockResponse().setResponseCode(404)
                else -> MockResponse().setBody("hello")
            }
        }
        // start() runs inside apply, so server.url(...) works as soon as the field is initialized.
        start()
    }
    private val h = ScriptHarness()

    @After
    fun tearDown() {
        // Counting down first lets a dispatcher still waiting on /held return before the server
        // shuts down.
        release.countDown()
        h.close()
        server.shutdown()
    }

    @Test
    fun clientSendsMethodHeadersBodyAndReportsStatusAndTimeouts() = runBlocking {
        val client = h.sdk.networkController
        // é takes two bytes in UTF-8, so the three-character body "é=1" is four bytes, which is
        // the Content-Length checked below.
        val post = client.postRequest(server.url("/post").toString(), "é=1", HttpRequest(headers = mapOf("X-Test" to "t")))
        post as HttpResponse.DownloadResponse
        assertEquals(201, post.code)
        assertEquals("POST:é=1", post.body)
        assertEquals("t", post.headers["X-Echo"]?.single())
        // takeRequest returns requests in arrival order, so this is the POST and not a later GET.
        val sent = server.takeRequest()
        assertEquals("*/*", sent.getHeader("Accept"))
        assertEquals("é=1".toByteArray().size.toString(), sent.getHeader("Content-Length"))
        assertEquals("hello", (client.getRequest(server.url("/").toString()) as HttpResponse.DownloadResponse).body)
        // code is read on HttpResponse itself without a cast, so the 404 is checked whatever
        // subtype carries it.
        assertEquals(404, client.getRequest(server.url("/missing").toString()).code)
        // Against /slow, which never replies, a request built with 300 ends in an ErrorResponse
        // whose message mentions a timeout.
        val timedOut = client.getRequest(server.url("/slow").toString(), HttpRequest(300))
        // The error text doubles as the assertion message, so a failure shows what went wrong
        // instead.
        assertTrue((timedOut as HttpResponse.ErrorResponse).error, timedOut.error.contains("timed out", true))
    }

    @Test
    fun scriptRequestGetsItsCallbackAndAnAbortedOneNone() {
        // got keeps each callback's response under its request id, so the test can wait on and
        // inspect requests one by one.
        h.run("var got = {}; function onResponse(id, r) { got[id] = r; }")
        // Started first, this request stays open on the server until release is counted down.
        h.run("HYPRNativeNetworkController.request('held', '${server.url("/held")}', null, 'GET', '{}', 'onResponse')")
        // Sent as PATCH, it reaches the server as POST, and its X-Test header comes back as
        // X-Echo, giving "201 POST:b s" below.
        h.run("HYPRNativeNetworkController.request('p', '${server.url("/post")}', 'b', 'PATCH', '{\"headers\":{\"X-Test\":\"s\"}}', 'onResponse')")
        h.waitFor("got.p")
        assertEquals("201 POST:b s", h.json("got.p.code + ' ' + got.p.body + ' ' + got.p.headers['X-Echo']").trim('"'))
        // Aborting while the reply is still held means the response only arrives after
        // cancellation, and it must then produce no callback.
        h.run("HYPRNativeNetworkController.abortRequest('held')")
        release.countDown()
        // Options that are not JSON still give a callback, with code -1 and a fixed error message
        // in place of a response.
        h.run("HYPRNativeNetworkController.request('after', '${server.url("/")}', null, 'GET', 'not json', 'onResponse')")
        h.waitFor("got.after")
        assertEquals("{\"code\":-1,\"error\":\"Exception making network request\"}", h.json("got.after"))
        // The pause gives the now-released held reply time to arrive; got.held must still be
        // undefined afterwards.
        Thread.sleep(500)
        assertEquals("undefined", h.json("got.held"))
    }
}
