package app.zaldebex.player.ui.player

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.IOException
import java.net.ServerSocket
import java.net.Socket
import java.security.SecureRandom
import java.util.Collections
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern

import androidx.compose.runtime.State
import java.net.InetAddress
import java.net.InetSocketAddress
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.internal.connection.RealCall

class SystemPlaybackRelay(
    private val client: OkHttpClient,
    private val onHlsBehindProgressive: () -> Unit
) : Closeable {
    private val hlsReported = AtomicBoolean(false)
    @Volatile
    var startPath: String? = null

    val closed = AtomicBoolean(false)
    val server = ServerSocket()
    /**
     * A random 48-hex-character prefix in every local path, so only URLs handed out by localUrl
     * resolve to a route.
     */
    private val token = ByteArray(24).also { SecureRandom().nextBytes(it) }.joinToString("") { "%02x".format(it) }
    val workers = Executors.newCachedThreadPool { runnable -> Thread(runnable, "zaldebex-system-relay").apply { isDaemon = true } }
    val slots = Semaphore(8)
    val sockets = Collections.newSetFromMap(ConcurrentHashMap<Socket, Boolean>())
    private val calls = Collections.newSetFromMap(ConcurrentHashMap<RealCall, Boolean>())
    /**
     * Access-ordered map, read and written only under synchronized(routes).
     */
    private val routes = LinkedHashMap<String, HttpUrl>(64, 0.75f, true)
    private var nextId = 0L

    @Throws(IOException::class)
    private fun reply(output: BufferedOutputStream, status: Int, type: String, length: Long?, range: String? = null, acceptRanges: String? = null) {
        val header = StringBuilder("HTTP/1.1 $status Response\r\nConnection: close\r\nCache-Control: no-store\r\n")
        header.append("Content-Type: $type\r\n")
        if (length != null) header.append("Content-Length: $length\r\n")
        if (range != null) header.append("Content-Range: $range\r\n")
        if (acceptRanges != null) header.append("Accept-Ranges: $acceptRanges\r\n")
        header.append("\r\n")
        output.write(header.toString().toByteArray(Charsets.ISO_8859_1)); output.flush()
    }

    override fun close() {
        // Makes close idempotent; only the first caller runs the teardown.
        if (!closed.compareAndSet(false, true)) return
        runCatching { server.close() }
        // Snapshot taken before handing the calls to another thread, since the set keeps changing
        // as requests finish.
        val activeCalls = calls.toList()
        // Cancel outstanding upstream calls on the shared cleanup executor.
        playbackNetworkCleanup.execute { activeCalls.forEach { call -> runCatching { call.cancel() } } }
        sockets.forEach { item -> runCatching { item.close() } }
        workers.shutdownNow()
        synchronized(routes) { routes.clear() }
    }

    fun localUrl(original: HttpUrl): String = synchronized(routes) {
        // Reuses the id already assigned to the same upstream URL, so reloaded playlists rewrite
        // to identical local URLs.
        val id = routes.entries.firstOrNull { it.value == original }?.key
            ?: ("/$token/${++nextId}." + if (original.encodedPath.endsWith(".m3u8", true)) "m3u8" else "bin").also { routes[it] = original }
        "http://127.0.0.1:${server.localPort}$id"
    }

    /**
     * The accept loop, run on a worker until the relay is closed: each connection is served on
     * its own worker, at most eight at once.
     */
    fun serve() {
        while (!closed.get()) {
            val socket = try { server.accept() } catch (_: IOException) { return }
            sockets.add(socket)
            val done = { sockets.remove(socket); runCatching { socket.close() }; Unit }
            try { slots.acquire() } catch (_: InterruptedException) { done(); return }
            try {
                workers.execute { try { serve(socket) } catch (_: Exception) { } finally { done(); slots.release() } }
            } catch (_: RejectedExecutionException) { done(); slots.release(); return }
        }
    }

    @Throws(IOException::class)
    fun serve(socket: Socket) {
        // Each connection serves a single request; every reply closes it.
        socket.soTimeout = 10000; val input = socket.getInputStream().buffered(); val output = socket.getOutputStream().buffered(32 * 1024)
        val request = input.readLine() ?: return
        val parts = request.split(' ')
        // A malformed request line or any method other than GET or HEAD gets 405.
        if (parts.size != 3 || parts[0] !in setOf("GET", "HEAD")) return reply(output, 405, "text/plain", 0)
        val route = synchronized(routes) { routes[parts[1]] } ?: return reply(output, 404, "text/plain", 0)

        var headerBytes = request.length
        var range: String? = null
        while (true) {
            val line = input.readLine() ?: return
            headerBytes += line.length + 2
            // Counts each line plus its CRLF; headers over 32 KiB in total are refused.
            if (headerBytes > 32 * 1024) return reply(output, 431, "text/plain", 0)
            if (line.isEmpty()) break
            if (line.startsWith("Range:", true)) {
                range = line.substringAfter(':').trim()
                // Only a single byte range is accepted; multi-range or other units get 416.
                if (!Pattern.compile("bytes=(\\d+-\\d*|-\\d+)").matcher(range).matches()) return reply(output, 416, "text/plain", 0)
            }
        }

        val outbound = Request.Builder().url(route).method(parts[0], null)
            .header("User-Agent", "okhttp/4.12.0")
            .header("Accept-Encoding", "identity")
        if (range != null) outbound.header("Range", range)
        val call = client.newCall(outbound.build()) as RealCall
        calls.add(call)
        // Set once response headers have been written, so a later failure does not append a second reply.
        var replied = false
        try {
            if (closed.get()) return
            // Allow a long segment transfer after header validation; cancellation handles disappearing peers.
            socket.soTimeout = 0
            // Cancel the upstream call once the client side of the connection ends or sends more data.
            workers.execute {
                // With soTimeout at 0 this read blocks until the player sends data or disconnects;
                // either way the upstream call is then cancelled.
                runCatching { input.read() }
                runCatching { call.cancel() }
            }
            call.execute().use { response ->
                if (response.code in 300..399) { reply(output, 502, "text/plain", 0); return }
                val body = response.body
                val responseType = response.header("Content-Type").orEmpty()
                val mediaType = responseType.substringBefore(';').trim().lowercase(Locale.ROOT)
                if (response.isSuccessful && (
                        mediaType in setOf("application/json", "application/vnd.apple.steering-list") ||
                        response.request.url.encodedPath.endsWith(".json", true)
                    )) return reply(output, 502, "text/plain", 0)
                val playlist = response.isSuccessful && (response.request.url.encodedPath.endsWith(".m3u8", true) || mediaType in setOf("application/vnd.apple.mpegurl", "application/x-mpegurl", "audio/mpegurl", "audio/x-mpegurl"))
                // The start route was registered as progressive, but the upstream served an HLS playlist.
                if (playlist && parts[1] == startPath && parts[1].endsWith(".bin")) {
                    // compareAndSet makes the callback fire at most once per relay.
                    reply(output, 502, "text/plain", 0); if (hlsReported.compareAndSet(false, true)) onHlsBehindProgressive(); return
                }
                if (playlist && parts[0] != "HEAD" && body != null) {
                    // Keep rewritten playlists bounded to 1 MiB.
                    val bytes = body.byteStream().use { stream ->
                        val out = ByteArrayOutputStream()
                        val buffer = ByteArray(8192)
                        // Reads at most one byte past the 1 MiB limit, so an oversized playlist is
                        // detected without buffering the whole body.
                        while (out.size() < 1_048_577) {
                            val n = stream.read(buffer, 0, minOf(buffer.size, 1_048_577 - out.size()))
                            if (n < 0) break
                            out.write(buffer, 0, n)
                        }
                        out.toByteArray()
                    }
                    if (bytes.size > 1_048_576) { reply(output, 502, "text/plain", 0); return }
                    val playlistUrl = response.request.url
                    val rewritten = String(bytes, Charsets.UTF_8).lineSequence()
                        .joinToString("\n") { line -> rewritePlaylistLine(line, playlistUrl, ::localUrl) }
                        .toByteArray(Charsets.UTF_8)
                    reply(output, response.code, "application/vnd.apple.mpegurl", rewritten.size.toLong())
                    replied = true
                    output.write(rewritten)
                    output.flush()
                    return@use
                }
                // A HEAD response has no body, so the length comes from the upstream header
                // instead.
                val length = if (parts[0] == "HEAD") response.header("Content-Length")?.toLongOrNull()?.takeIf { it >= 0 } else body?.contentLength()?.takeIf { it >= 0 }
                reply(output, response.code, responseType.ifBlank { "application/octet-stream" }, length, response.header("Content-Range"), response.header("Accept-Ranges"))
                replied = true
                // Flushes every chunk so the player receives media as it arrives; the loop stops
                // once the relay is closed.
                if (parts[0] != "HEAD" && body != null) body.byteStream().use { source -> val buffer = ByteArray(32 * 1024); while (!closed.get()) { val n = source.read(buffer); if (n < 0) break; output.write(buffer, 0, n); output.flush() } }
                output.flush()
            }
        } catch (_: Exception) {
            // Once headers are written, a second status line would corrupt the stream, so the
            // error reply is skipped.
            if (!replied && !closed.get()) runCatching { reply(output, 502, "text/plain", 0) }
        } finally { calls.remove(call); call.cancel() }
    }
}

/**
 * The shared single thread on which the system player's network teardown (cancelling calls,
 * evicting connections) runs, away from the thread that asks for it.
 */
internal val playbackNetworkCleanup: Executor =
    Executors.newSingleThreadExecutor { runnable -> Thread(runnable, "zaldebex-playback-cleanup").apply { isDaemon = true } }

/** A URI="…" attribute of a playlist tag (SERVER-URI of a steering tag included). */
private val playlistUriAttribute = Regex("URI=\"([^\"]*)\"")

/**
 * One line of an HLS playlist with every URI in it pointing through the relay: a URI line, or the
 * URI attributes of a tag, resolved against the playlist's own URL. A URI that is not HTTP(S) stays
 * as it is.
 */
internal fun rewritePlaylistLine(line: String, playlistUrl: HttpUrl, localUrl: (HttpUrl) -> String): String {
    val text = line.trim()
    if (text.isEmpty()) return line
    if (!text.startsWith("#")) return playlistUrl.resolve(text)?.let(localUrl) ?: line
    return playlistUriAttribute.replace(line) { match ->
        playlistUrl.resolve(match.groupValues[1])?.let { "URI=\"${localUrl(it)}\"" } ?: match.value
    }
}

@Throws(IOException::class)
internal fun BufferedInputStream.readLine(): String? {
    val output = ByteArrayOutputStream()
    // The loop accepts up to 8,192 bytes before the newline: once a 8,193rd non-newline byte is
    // written the check fails and the header is rejected.
    while (output.size() <= 8_192) {
        val value = read()
        // End of stream returns null even when bytes were already read, so a final line without a
        // newline is dropped.
        if (value < 0) return null
        if (value == '\n'.code) {
            // ISO-8859-1 maps every byte to exactly one char, so any byte sequence decodes without
            // error or loss.
            val line = output.toString(Charsets.ISO_8859_1.name())
            // Only one trailing carriage return is removed, so both CRLF and bare LF endings give
            // the same text.
            return if (line.endsWith("\r")) line.dropLast(1) else line
        }
        output.write(value)
    }
    throw IOException("header_too_large")
}

/**
 * Opens [playbackUrl] through [relay]: binds it on 127.0.0.1 (ephemeral port), registers the stream as
 * the start route and starts the accept loop on a worker. Returns the local URL for the player.
 * Throws if the relay is closed or the URL does not parse.
 */
internal fun resolvePlaybackUrl(relay: SystemPlaybackRelay, playbackUrl: State<String?>): String {
    val okUrl = checkNotNull(playbackUrl.value).toHttpUrl(); check(!relay.closed.get())
    relay.server.bind(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 8)
    val localUrl = relay.localUrl(okUrl)
    relay.startPath = localUrl.substringAfter(relay.server.localPort.toString())
    // Serving runs on the worker pool, so the URL is returned without waiting.
    relay.workers.execute { relay.serve() }
    return localUrl
}
