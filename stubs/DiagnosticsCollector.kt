// Stand-in for the diagnostics collector (the reporter's ENDPOINT, a placeholder host): accepts the
// JSON reports posted to /v1/diagnostics on 127.0.0.1 and stores them by report id. Point the app at
// it with the "endpoint" key of the "diagnostics" SharedPreferences (DiagnosticReporter.KEY_ENDPOINT).
package stubs

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

class DiagnosticsCollector : AutoCloseable {

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val stored = LinkedHashMap<String, JsonObject>()

    /** The address to post reports to. */
    val url: String get() = "http://127.0.0.1:${server.address.port}$PATH"

    /** The reports received so far, oldest first, one per report id. */
    val reports: List<JsonObject> get() = synchronized(stored) { stored.values.toList() }

    init {
        server.createContext(PATH) { exchange -> exchange.use { answer(it) } }
        server.start()
    }

    private fun answer(exchange: HttpExchange) {
        if (exchange.requestMethod != "POST") return exchange.sendResponseHeaders(405, -1)
        val body = exchange.requestBody.readBytes()
        // The reporter never sends more than 16 KiB.
        if (body.size > MAX_BYTES) return exchange.sendResponseHeaders(413, -1)
        val report = runCatching { JsonParser.parseString(String(body)).asJsonObject }.getOrNull()
        val id = report?.get("report_id")?.takeIf { it.isJsonPrimitive }?.asString
        if (report == null || id.isNullOrEmpty()) return exchange.sendResponseHeaders(400, -1)
        synchronized(stored) { stored[id] = report }
        exchange.sendResponseHeaders(204, -1)
    }

    override fun close() = server.stop(0)

    private companion object {
        const val PATH = "/v1/diagnostics"
        const val MAX_BYTES = 16 * 1024
    }
}
