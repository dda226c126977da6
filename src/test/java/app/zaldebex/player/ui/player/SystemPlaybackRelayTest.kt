package app.zaldebex.player.ui.player

import com.sun.net.httpserver.HttpServer
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.ProviderServer
import java.net.InetAddress
import java.net.InetSocketAddress

class SystemPlaybackRelayTest {

    private val provider = ProviderServer()
    private val stream = "${provider.baseUrl}/live/demo/demo123/101"
    // The system player's relay client does not follow redirects, so the relay sees them.
    private val client = OkHttpClient.Builder().followRedirects(false).followSslRedirects(false).build()
    private val relay = SystemPlaybackRelay(client) {}
    private var redirecting: HttpServer? = null

    @After
    fun tearDown() {
        relay.close()
        redirecting?.stop(0)
        provider.close()
    }

    /** Opens [url] through the relay as the system player's start does: bound on 127.0.0.1, serving on a worker. */
    private fun open(url: String): String {
        // Port 0 lets the system choose a free port, which is then read back from localPort; 8 is
        // the connection backlog.
        relay.server.bind(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 8)
        val localUrl = relay.localUrl(url.toHttpUrl())
        relay.startPath = localUrl.substringAfter(relay.server.localPort.toString())
        // serve runs on a worker, so the test thread stays free to act as the client.
        relay.workers.execute { relay.serve() }
        return localUrl
    }

    private fun get(url: String) = client.newCall(Request.Builder().url(url).build()).execute()

    @Test
    fun relaysTheUpstreamBytes() {
        val local = open("$stream.ts")
        assertTrue(local, local.startsWith("http://127.0.0.1:${relay.server.localPort}/"))
        val direct = get("$stream.ts").use { it.body!!.bytes() }
        get(local).use {
            assertEquals(200, it.code)
            assertEquals("video/mp2t", it.header("Content-Type"))
            assertArrayEquals(direct, it.body!!.bytes())
        }
    }

    @Test
    fun rewritesPlaylistSegmentsThroughTheRelay() {
        val playlist = get(open("$stream.m3u8")).use {
            assertEquals("application/vnd.apple.mpegurl", it.header("Content-Type"))
            it.body!!.string()
        }
        val segment = playlist.lines().single { it.isNotBlank() && !it.startsWith("#") }
        assertTrue(segment, segment.startsWith("http://127.0.0.1:${relay.server.localPort}/") && segment.endsWith(".bin"))
        assertTrue(playlist.contains("#EXTINF:2.0,"))
        get(segment).use { assertArrayEquals(get("$stream.ts").use { d -> d.body!!.bytes() }, it.body!!.bytes()) }
    }

    @Test
    fun refusesJsonAndRedirectsWith502() {
        // A loopback server that answers every path with a 302 to the real stream and no body
        // (length -1). Because the client does not follow redirects, the relay sees the 302
        // itself.
        redirecting = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { exchange ->
                exchange.responseHeaders.add("Location", "$stream.ts")
                exchange.sendResponseHeaders(302, -1)
                exchange.close()
            }
            start()
        }
        val json = open("${provider.baseUrl}/player_api.php?username=demo&password=demo123")
        // open binds the server only once, so the redirecting upstream just gets a local address
        // from the relay that is already serving.
        val moved = relay.localUrl("http://127.0.0.1:${redirecting!!.address.port}/live/demo/demo123/101.ts".toHttpUrl())
        assertEquals(502, get(json).use { it.code })
        assertEquals(502, get(moved).use { it.code })
    }
}
