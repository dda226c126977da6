// Stand-in for the licensing service that the app reaches at its `activation_server_url` setting:
// device activation (with or without an activation key), licence status, trial status and the
// managed ("server") playlists of a device. This stand-in holds no licence, no trial and no
// playlist: every lookup misses, and every request is refused with an explicit denial
// (HTTP 403, `{"status":"denied", ...}`). Nothing it is given makes it grant access.
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Collections

class LicenceServer : AutoCloseable {
    /** One line per request, "METHOD /path device=… key=…", for the callers that want to see them. */
    val requests: MutableList<String> = Collections.synchronizedList(mutableListOf())

    // Its own data: the licensed devices, the issued keys and the trials, all empty, so every
    // lookup below misses.
    private val licensedDevices = emptyMap<String, Long>()
    private val issuedKeys = emptyMap<String, String>()
    private val trials = emptyMap<String, Long>()
    private val managedPlaylists = emptyMap<String, List<String>>()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)

    /** The base URL to store in the `activation_server_url` setting. */
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
        server.start()
    }

    private fun answer(exchange: HttpExchange) {
        val query = parameters(exchange.requestURI.rawQuery)
        val body = exchange.requestBody.readBytes().decodeToString()
        val json = if (body.isNotBlank()) runCatching { JSONObject(body) }.getOrNull() else null
        val device = json?.optString("device_id")?.takeIf { it.isNotEmpty() } ?: query["device_id"].orEmpty()
        val key = json?.optString("key")?.takeIf { it.isNotEmpty() } ?: query["key"]
        val path = exchange.requestURI.path.trimEnd('/')
        requests += "${exchange.requestMethod} $path device=$device key=${key ?: ""}"
        val reason = when {
            device.isEmpty() -> "missing device id"
            path.endsWith("/activate") -> when {
                key != null && issuedKeys[key] != device -> "unknown activation key"
                licensedDevices[device] == null -> "device not licensed"
                else -> null
            }
            path.endsWith("/license") -> if (licensedDevices[device] == null) "device not licensed" else null
            path.endsWith("/trial") -> if (trials[device] == null) "no trial for this device" else null
            path.endsWith("/playlists") || path.endsWith("/playlists/unlock") ->
                if (managedPlaylists[device] == null) "no playlist for this device" else null
            else -> "unknown request"
        }
        // Every branch above misses for lack of data; the refusal is the only answer.
        val reply = JSONObject().put("status", "denied").put("message", reason ?: "refused").toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(403, reply.size.toLong())
        exchange.responseBody.write(reply)
    }

    private fun parameters(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.contains('=') }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }

    override fun close() = server.stop(0)
}
