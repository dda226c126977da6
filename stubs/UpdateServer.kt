package stubs

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * Stands for the app's update server (UpdateManager, `server_url` of the "updates" preferences).
 * It serves the releases found in [folder]: a package named `<name>-<versionName>-<versionCode>.apk`
 * is a release. `GET v1/releases/latest` describes the one with the highest version code
 * (`versionCode`, `versionName`, `url` relative to the server), `GET files/<file>` sends its bytes.
 * Listens on the loopback address, on a free port.
 */
class UpdateServer(private val folder: File) {

    private val releaseName = Regex("""^.+-([0-9][^-]*)-([0-9]+)\.apk$""")
    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The address to store as the app's update server. */
    val url: String get() = "http://${server.address.address.hostAddress}:${server.address.port}/"

    fun start(): UpdateServer {
        server.createContext("/v1/releases/latest") { exchange ->
            val newest = folder.listFiles().orEmpty()
                .mapNotNull { file -> releaseName.find(file.name)?.let { file to it.groupValues } }
                .maxByOrNull { (_, groups) -> groups[2].toInt() }
            if (newest == null) {
                exchange.send(404, "no release".toByteArray())
            } else {
                val (file, groups) = newest
                val body = mapOf("versionCode" to groups[2].toInt(), "versionName" to groups[1], "url" to "files/${file.name}")
                exchange.send(200, gson.toJson(body).toByteArray(), "application/json")
            }
        }
        server.createContext("/files/") { exchange ->
            val name = exchange.requestURI.path.removePrefix("/files/")
            val file = File(folder, name)
            if (name.contains('/') || !file.isFile) {
                exchange.send(404, "not found".toByteArray())
            } else {
                exchange.send(200, file.readBytes(), "application/vnd.android.package-archive")
            }
        }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun HttpExchange.send(code: Int, bytes: ByteArray, type: String = "text/plain") {
        responseHeaders.add("Content-Type", type)
        sendResponseHeaders(code, bytes.size.toLong())
        responseBody.use { it.write(bytes) }
    }
}
