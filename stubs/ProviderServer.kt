/*
 * Parses its JSON data file once at construction and starts an HTTP server on the loopback
 * address, whose single handler routes each request by path to the catalogue API, a fixed image, a
 * stream or a timeshift answer, turning any exception into a 500 with the message as plain text.
 * Catalogue actions and stream paths both need a usable account, looked up by user and password in
 * the data; login without an action answers even for unknown accounts, with auth 0. Expiry is
 * recomputed from exp_days on each request, so an account with positive exp_days never expires.
 * Programme guides are built on demand by repeating each channel's programme list end to end over
 * three local days.
 */
package stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Base64

/**
 * Stand-in for an IPTV provider that speaks the Xtream-style API: `player_api.php` (login, the
 * three kinds of categories, live/VOD/series lists with a category filter, vod and series info,
 * short EPG and simple data table), the stream paths `/live/`, `/movie/`, `/series/` and
 * `/timeshift/`, and `/images/`. It answers from its data file (`stubs/provider-data.json`):
 * accounts with status and expiry, categories, channels, films and series; EPG programmes are laid
 * out from yesterday to tomorrow around the current time, with Base64 titles and archive flags.
 * Listens on 127.0.0.1 only; port 0 picks a free port, read [baseUrl].
 */
class ProviderServer(dataFile: File = File("stubs/provider-data.json"), port: Int = 0) : Closeable {

    private val data: JsonObject = JsonParser.parseString(dataFile.readText()).asJsonObject
    private val gson = Gson()
    private val zone: ZoneId = ZoneId.of(data["server"].asJsonObject["timezone"].asString)
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port"

    init {
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                send(exchange, 500, "text/plain", (e.message ?: "error").toByteArray())
            }
        }
        server.start()
    }

    override fun close() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath
        val query = parseQuery(exchange.requestURI.rawQuery)
        val parts = path.trim('/').split('/')
        when {
            path == "/player_api.php" -> api(exchange, query)
            // Every image path answers the same 1×1 PNG, whatever the name, where a real provider
            // serves each channel's or film's own picture.
            parts[0] == "images" && parts.size == 2 -> send(exchange, 200, "image/png", PNG)
            parts[0] in setOf("live", "movie", "series") && parts.size == 4 -> stream(exchange, parts[0], parts[1], parts[2], parts[3])
            parts[0] == "timeshift" && parts.size == 6 -> timeshift(exchange, parts)
            else -> send(exchange, 404, "text/plain", "not found".toByteArray())
        }
    }

    // ── player_api.php ──────────────────────────────────────────────────────────

    private fun account(user: String?, pass: String?): JsonObject? =
        data["accounts"].asJsonArray.map { it.asJsonObject }
            .firstOrNull { it["username"].asString == user && it["password"].asString == pass }

    /**
     * Counted from the current moment on each call, so exp_date moves with the clock, unlike a
     * real account, whose expiry is a fixed moment; an account only shows as expired when exp_days
     * is zero or negative.
     */
    private fun expiry(account: JsonObject): Long =
        System.currentTimeMillis() / 1000 + account["exp_days"].asLong * 86400

    /** An account may use the catalogue while it is "Active" and not past its expiry. */
    private fun usable(account: JsonObject?): Boolean =
        account != null && account["status"].asString == "Active" && expiry(account) > System.currentTimeMillis() / 1000

    private fun api(exchange: HttpExchange, query: Map<String, String>) {
        val account = account(query["username"], query["password"])
        val action = query["action"]
        if (action == null) return json(exchange, login(account))
        if (!usable(account)) return json(exchange, JsonObject().apply { add("user_info", JsonObject().apply { addProperty("auth", 0) }) }, 401)
        val categoryId = query["category_id"]
        val answer: JsonElement = when (action) {
            "get_live_categories" -> categories("live_categories")
            "get_vod_categories" -> categories("vod_categories")
            "get_series_categories" -> categories("series_categories")
            "get_live_streams" -> list("live_streams", categoryId, ::liveJson)
            "get_vod_streams" -> list("vod_streams", categoryId, ::vodJson)
            "get_series" -> list("series", categoryId, ::seriesJson)
            "get_vod_info" -> vodInfo(query["vod_id"]) ?: JsonArray()
            "get_series_info" -> seriesInfo(query["series_id"]) ?: JsonArray()
            "get_short_epg" -> epg(query["stream_id"], query["limit"]?.toIntOrNull() ?: 4, short = true)
            "get_simple_data_table" -> epg(query["stream_id"], Int.MAX_VALUE, short = false)
            else -> JsonArray()
        }
        json(exchange, answer)
    }

    private fun login(account: JsonObject?): JsonObject {
        val now = System.currentTimeMillis() / 1000
        val userInfo = JsonObject()
        if (account == null) {
            userInfo.addProperty("auth", 0)
        } else {
            val expired = expiry(account) <= now
            userInfo.addProperty("username", account["username"].asString)
            userInfo.addProperty("password", account["password"].asString)
            userInfo.addProperty("auth", 1)
            userInfo.addProperty("status", if (expired && account["status"].asString == "Active") "Expired" else account["status"].asString)
            userInfo.addProperty("exp_date", expiry(account).toString())
            userInfo.addProperty("max_connections", account["max_connections"]?.asString ?: "1")
            // Always "0", however many streams are open, so the app never sees an account at its
            // connection limit here, unlike a provider that counts live connections.
            userInfo.addProperty("active_cons", "0")
        }
        val serverInfo = JsonObject().apply {
            addProperty("url", "127.0.0.1")
            addProperty("port", port.toString())
            addProperty("server_protocol", "http")
            addProperty("timezone", zone.id)
            addProperty("timestamp_now", now)
        }
        return JsonObject().apply { add("user_info", userInfo); add("server_info", serverInfo) }
    }

    private fun categories(kind: String): JsonArray = JsonArray().apply {
        data[kind].asJsonArray.forEach { entry ->
            val category = entry.asJsonObject
            add(JsonObject().apply {
                addProperty("category_id", category["category_id"].asString)
                addProperty("category_name", category["category_name"].asString)
                addProperty("parent_id", 0)
            })
        }
    }

    private fun list(kind: String, categoryId: String?, render: (JsonObject, Int) -> JsonObject): JsonArray = JsonArray().apply {
        data[kind].asJsonArray.map { it.asJsonObject }.forEachIndexed { index, item ->
            if (categoryId == null || item["category_id"].asString == categoryId) add(render(item, index + 1))
        }
    }

    private fun image(name: JsonElement?): String = name?.asString?.let { "$baseUrl/images/$it" } ?: ""

    private fun liveJson(channel: JsonObject, num: Int) = JsonObject().apply {
        addProperty("num", num)
        addProperty("name", channel["name"].asString)
        addProperty("stream_type", "live")
        addProperty("stream_id", channel["stream_id"].asInt)
        addProperty("stream_icon", image(channel["icon"]))
        addProperty("epg_channel_id", channel["epg_channel_id"]?.asString)
        addProperty("added", channel["added"].asString)
        addProperty("category_id", channel["category_id"].asString)
        addProperty("custom_sid", "")
        addProperty("tv_archive", channel["tv_archive"]?.asInt ?: 0)
        addProperty("direct_source", "")
        addProperty("tv_archive_duration", channel["tv_archive_duration"]?.asInt ?: 0)
    }

    private fun vodJson(movie: JsonObject, num: Int) = JsonObject().apply {
        addProperty("num", num)
        addProperty("name", movie["name"].asString)
        addProperty("stream_type", "movie")
        addProperty("stream_id", movie["stream_id"].asInt)
        addProperty("stream_icon", image(movie["icon"]))
        addProperty("rating", movie["rating"].asString)
        addProperty("rating_5based", movie["rating"].asDouble / 2)
        addProperty("added", movie["added"].asString)
        addProperty("category_id", movie["category_id"].asString)
        addProperty("container_extension", movie["container_extension"].asString)
        addProperty("custom_sid", "")
        addProperty("direct_source", "")
    }

    private fun seriesJson(series: JsonObject, num: Int) = JsonObject().apply {
        addProperty("num", num)
        addProperty("name", series["name"].asString)
        addProperty("series_id", series["series_id"].asInt)
        addProperty("cover", image(series["cover"]))
        addProperty("plot", series["plot"].asString)
        addProperty("genre", series["genre"].asString)
        addProperty("releaseDate", series["release_date"].asString)
        addProperty("last_modified", series["last_modified"].asString)
        addProperty("rating", series["rating"].asString)
        addProperty("rating_5based", series["rating"].asDouble / 2)
        addProperty("category_id", series["category_id"].asString)
    }

    private fun find(kind: String, idField: String, id: String?): JsonObject? =
        data[kind].asJsonArray.map { it.asJsonObject }.firstOrNull { it[idField].asString == id }

    private fun vodInfo(vodId: String?): JsonObject? {
        val movie = find("vod_streams", "stream_id", vodId) ?: return null
        val info = JsonObject().apply {
            addProperty("name", movie["name"].asString)
            addProperty("movie_image", image(movie["icon"]))
            addProperty("plot", movie["plot"].asString)
            addProperty("genre", movie["genre"].asString)
            addProperty("releasedate", movie["release_date"].asString)
            addProperty("rating", movie["rating"].asString)
            addProperty("duration", movie["duration"].asString)
        }
        val movieData = JsonObject().apply {
            addProperty("stream_id", movie["stream_id"].asInt)
            addProperty("name", movie["name"].asString)
            addProperty("added", movie["added"].asString)
            addProperty("category_id", movie["category_id"].asString)
            addProperty("container_extension", movie["container_extension"].asString)
        }
        return JsonObject().apply { add("info", info); add("movie_data", movieData) }
    }

    private fun seriesInfo(seriesId: String?): JsonObject? {
        val series = find("series", "series_id", seriesId) ?: return null
        val seasons = JsonArray()
        val episodes = JsonObject()
        series["seasons"].asJsonArray.map { it.asJsonObject }.forEach { season ->
            val number = season["season_number"].asInt
            val list = season["episodes"].asJsonArray.map { it.asJsonObject }
            seasons.add(JsonObject().apply {
                addProperty("season_number", number)
                addProperty("name", "Saison $number")
                addProperty("episode_count", list.size)
                addProperty("cover", image(series["cover"]))
            })
            episodes.add(number.toString(), JsonArray().apply {
                list.forEach { episode ->
                    add(JsonObject().apply {
                        addProperty("id", episode["id"].asString)
                        addProperty("episode_num", episode["episode_num"].asInt)
                        addProperty("title", episode["title"].asString)
                        addProperty("container_extension", episode["container_extension"].asString)
                        addProperty("season", number)
                        add("info", JsonObject().apply {
                            addProperty("movie_image", image(series["cover"]))
                            addProperty("plot", episode["plot"]?.asString ?: "")
                        })
                    })
                }
            })
        }
        return JsonObject().apply {
            add("seasons", seasons)
            add("info", seriesJson(series, 1))
            add("episodes", episodes)
        }
    }

    // ── EPG ────────────────────────────────────────────────────────────────────

    private class Slot(val start: Long, val stop: Long, val title: String, val description: String)

    /**
     * The channel's programmes laid end to end, in order, from yesterday 00:00 to the end of tomorrow in the
     * machine's time zone, the one the app's day tabs use, so that the days match whatever the hour.
     */
    private fun schedule(channel: JsonObject): List<Slot> {
        /**
         * A channel without an epg_channel_id, or whose id has no entry under "epg", gets an empty
         * guide rather than an error, so both EPG actions answer an empty epg_listings list for
         * it.
         */
        val programmes = data["epg"].asJsonObject[channel["epg_channel_id"]?.asString ?: return emptyList()]
            ?.asJsonArray?.map { it.asJsonObject } ?: return emptyList()
        val local = ZoneId.systemDefault()
        val today = LocalDate.now(local)
        var time = today.minusDays(1).atStartOfDay(local).toEpochSecond()
        val end = today.plusDays(2).atStartOfDay(local).toEpochSecond()
        val slots = ArrayList<Slot>()
        while (time < end) {
            for (programme in programmes) {
                val stop = time + programme["minutes"].asLong * 60
                slots.add(Slot(time, stop, programme["title"].asString, programme["description"].asString))
                time = stop
                if (time >= end) break
            }
        }
        return slots
    }

    private fun epg(streamId: String?, limit: Int, short: Boolean): JsonObject {
        val channel = find("live_streams", "stream_id", streamId)
        val now = System.currentTimeMillis() / 1000
        val archiveDays = channel?.get("tv_archive")?.asInt?.takeIf { it > 0 }?.let { channel["tv_archive_duration"].asLong } ?: 0L
        val format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(zone)
        val listings = JsonArray()
        val slots = channel?.let { schedule(it) }.orEmpty()
            // The short EPG starts at the programme on air; the data table gives them all.
            .filter { !short || it.stop > now }
            .take(limit)
        slots.forEachIndexed { index, slot ->
            listings.add(JsonObject().apply {
                addProperty("id", "${streamId}_${slot.start}")
                addProperty("epg_id", index.toString())
                addProperty("title", base64(slot.title))
                addProperty("lang", "fr")
                addProperty("start", format.format(java.time.Instant.ofEpochSecond(slot.start)))
                addProperty("end", format.format(java.time.Instant.ofEpochSecond(slot.stop)))
                addProperty("description", base64(slot.description))
                addProperty("channel_id", channel?.get("epg_channel_id")?.asString)
                addProperty("start_timestamp", slot.start.toString())
                addProperty("stop_timestamp", slot.stop.toString())
                addProperty("now_playing", if (slot.start <= now && now < slot.stop) 1 else 0)
                addProperty("has_archive", if (slot.stop <= now && slot.start >= now - archiveDays * 86400) 1 else 0)
            })
        }
        return JsonObject().apply { add("epg_listings", listings) }
    }

    private fun base64(text: String) = Base64.getEncoder().encodeToString(text.toByteArray(Charsets.UTF_8))

    // ── Streams ────────────────────────────────────────────────────────────────

    private fun stream(exchange: HttpExchange, kind: String, user: String, pass: String, file: String) {
        if (!usable(account(user, pass))) return send(exchange, 403, "text/plain", "forbidden".toByteArray())
        val id = file.substringBeforeLast('.')
        val extension = file.substringAfterLast('.', "")
        val known = when (kind) {
            "live" -> find("live_streams", "stream_id", id) != null && extension in setOf("ts", "m3u8")
            "movie" -> find("vod_streams", "stream_id", id)?.get("container_extension")?.asString == extension
            else -> data["series"].asJsonArray.any { series ->
                series.asJsonObject["seasons"].asJsonArray.any { season ->
                    season.asJsonObject["episodes"].asJsonArray.any {
                        it.asJsonObject["id"].asString == id && it.asJsonObject["container_extension"].asString == extension
                    }
                }
            }
        }
        if (!known) return send(exchange, 404, "text/plain", "no such stream".toByteArray())
        // Only streams listed under "media" carry audio or video: silent MP3 or Matroska of the
        // listed length; any other known stream gets a one-segment playlist or synthetic packets.
        media(kind, id)?.let { (type, bytes) -> return send(exchange, 200, type, bytes) }
        if (extension == "m3u8") {
            val playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n" +
                "#EXTINF:2.0,\n$baseUrl/live/$user/$pass/$id.ts\n"
            return send(exchange, 200, "application/vnd.apple.mpegurl", playlist.toByteArray())
        }
        // 64 packets of 188 bytes, which carry the stream id but no audio or video, unlike a real
        // provider, which sends the channel's or film's actual media; a film with any extension is
        // labelled with that extension's video type.
        send(exchange, 200, if (extension == "ts") "video/mp2t" else "video/$extension", transportStream(id.toInt()))
    }

    /** `/timeshift/{user}/{pass}/{minutes}/{yyyy-MM-dd:HH-mm}/{id}.ts`: only archived channels, within their archive days. */
    private fun timeshift(exchange: HttpExchange, parts: List<String>) {
        if (!usable(account(parts[1], parts[2]))) return send(exchange, 403, "text/plain", "forbidden".toByteArray())
        val channel = find("live_streams", "stream_id", parts[5].substringBeforeLast('.'))
        val minutes = parts[3].toIntOrNull()
        val start = runCatching {
            java.time.LocalDateTime.parse(parts[4], DateTimeFormatter.ofPattern("yyyy-MM-dd:HH-mm")).atZone(zone).toEpochSecond()
        }.getOrNull()
        val now = System.currentTimeMillis() / 1000
        // The start is read in the data's time zone, not the machine's, and it only has to fall
        // within the archive window; the duration in minutes is checked to be positive but never
        // shortens or trims the answer.
        val archived = channel != null && (channel["tv_archive"]?.asInt ?: 0) > 0 && minutes != null && minutes > 0 &&
            start != null && start < now && start >= now - channel["tv_archive_duration"].asLong * 86400
        if (!archived) return send(exchange, 404, "text/plain", "not archived".toByteArray())
        media("timeshift", parts[5].substringBeforeLast('.'))?.let { (type, bytes) -> return send(exchange, 200, type, bytes) }
        send(exchange, 200, "video/mp2t", transportStream(channel!!["stream_id"].asInt))
    }

    /** The content type and bytes of a stream listed under "media" in the data (format mp3 or mkv: that many seconds of silence). */
    private fun media(kind: String, id: String): Pair<String, ByteArray>? {
        val entry = data["media"]?.asJsonArray?.map { it.asJsonObject }
            ?.firstOrNull { it["kind"].asString == kind && it["stream_id"].asString == id } ?: return null
        return when (entry["format"].asString) {
            "mp3" -> "audio/mpeg" to silentMp3(entry["seconds"].asInt)
            "mkv" -> "video/x-matroska" to silentMatroska(entry["seconds"].asInt)
            else -> null
        }
    }

    /**
     * Silent MPEG-2.5 Layer III, 8 kHz mono: a Xing frame (frame and byte counts, a linear table of
     * contents, so players know the duration and can seek), then 72-byte frames of 72 ms at 8 kbit/s.
     */
    private fun silentMp3(seconds: Int): ByteArray {
        val frames = seconds * 1000 / 72
        val frameBytes = 72
        val xing = ByteArray(576)
        byteArrayOf(0xFF.toByte(), 0xE3.toByte(), 0x88.toByte(), 0xC0.toByte()).copyInto(xing)
        val info = java.nio.ByteBuffer.wrap(xing, 13, 116)
        info.put("Xing".toByteArray()).putInt(7).putInt(frames).putInt(frames * frameBytes)
        for (i in 0 until 100) info.put((i * 256 / 100).toByte())
        val frame = ByteArray(frameBytes)
        byteArrayOf(0xFF.toByte(), 0xE3.toByte(), 0x18, 0xC0.toByte()).copyInto(frame)
        return xing + ByteArray(frames * frameBytes).also { out -> for (f in 0 until frames) frame.copyInto(out, f * frameBytes) }
    }

    /**
     * Silent Matroska with three tracks: audio in French and in English (the 72-byte frames of
     * [silentMp3], 72 ms each, interleaved), and French UTF-8 subtitles with one cue; a cluster every 5 s.
     */
    private fun silentMatroska(seconds: Int): ByteArray {
        val frame = ByteArray(72)
        byteArrayOf(0xFF.toByte(), 0xE3.toByte(), 0x18, 0xC0.toByte()).copyInto(frame)
        // A block's head: track number (1-byte vint), time from the cluster's (signed 16 bits), flags.
        fun block(track: Int, offsetMs: Int, flags: Int) = byteArrayOf((0x80 or track).toByte(), (offsetMs shr 8).toByte(), offsetMs.toByte(), flags.toByte())
        fun track(number: Int, type: Int, codec: String, language: String, name: String, vararg more: ByteArray) =
            ebml(0xAE, ebml(0xD7, number), ebml(0x73C5, number), ebml(0x83, type), ebml(0x86, codec), ebml(0x22B59C, language), ebml(0x536E, name), *more)
        val audio = ebml(0xE1, ebml(0xB5, 8000.0), ebml(0x9F, 1))
        val tracks = ebml(0x1654AE6B, track(1, 2, "A_MPEG/L3", "fre", "Français", audio),
            track(2, 2, "A_MPEG/L3", "eng", "English", audio), track(3, 0x11, "S_TEXT/UTF8", "fre", "Français"))
        val cue = ebml(0xA0, ebml(0xA1, block(3, 0, 0) + "Marseille, quatre heures du matin.".toByteArray()), ebml(0x9B, 3000))
        val clusters = (0 until seconds * 1000 / 72).groupBy { it * 72 / 5000 }.map { (index, frames) ->
            val blocks = frames.flatMap { f -> listOf(1, 2).map { t -> ebml(0xA3, block(t, f * 72 - index * 5000, 0x80) + frame) } }
            ebml(0x1F43B675, ebml(0xE7, index * 5000), *(if (index == 0) listOf(cue) + blocks else blocks).toTypedArray())
        }
        val header = ebml(0x1A45DFA3, ebml(0x4286, 1), ebml(0x42F7, 1), ebml(0x42F2, 4), ebml(0x42F3, 8),
            ebml(0x4282, "matroska"), ebml(0x4287, 4), ebml(0x4285, 2))
        val info = ebml(0x1549A966, ebml(0x2AD7B1, 1_000_000), ebml(0x4489, seconds * 1000.0))
        return header + ebml(0x18538067, info, tracks, *clusters.toTypedArray())
    }

    /** One EBML element: its id, its size (8-byte form), then its content: an unsigned Int, a Double, a text or child elements. */
    private fun ebml(id: Int, vararg content: Any): ByteArray {
        val body = content.fold(ByteArray(0)) { bytes, part ->
            bytes + when (part) {
                is Int -> java.nio.ByteBuffer.allocate(4).putInt(part).array()
                is Double -> java.nio.ByteBuffer.allocate(8).putDouble(part).array()
                is String -> part.toByteArray(Charsets.UTF_8)
                else -> part as ByteArray
            }
        }
        val idBytes = java.nio.ByteBuffer.allocate(4).putInt(id).array().dropWhile { it == 0.toByte() }.toByteArray()
        return idBytes + java.nio.ByteBuffer.allocate(8).putLong(body.size.toLong() or (1L shl 56)).array() + body
    }

    /** A short MPEG-TS: 188-byte packets with the sync byte, carrying the stream id in the payload. */
    private fun transportStream(id: Int): ByteArray {
        val packets = 64
        val bytes = ByteArray(188 * packets) { 0xFF.toByte() }
        for (packet in 0 until packets) {
            val offset = packet * 188
            bytes[offset] = 0x47
            bytes[offset + 1] = 0x1F
            bytes[offset + 2] = 0xFF.toByte()
            bytes[offset + 3] = (0x10 or (packet and 0x0F)).toByte()
            bytes[offset + 4] = (id shr 8).toByte()
            bytes[offset + 5] = id.toByte()
        }
        return bytes
    }

    // ── HTTP ───────────────────────────────────────────────────────────────────

    private fun parseQuery(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }

    private fun json(exchange: HttpExchange, body: JsonElement, status: Int = 200) =
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(body).toByteArray(Charsets.UTF_8))

    private fun send(exchange: HttpExchange, status: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        if (exchange.requestMethod == "HEAD") {
            exchange.sendResponseHeaders(status, -1)
        } else {
            exchange.sendResponseHeaders(status, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        // Closes the exchange after every answer, including HEAD, which gets the status and
        // Content-Type with no body.
        exchange.close()
    }

    companion object {
        /** A 1×1 grey PNG, the answer for every image path. */
        private val PNG: ByteArray = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg=="
        )

        /** Runs the stand-in until stopped: `ProviderServer [port] [data file]`; prints its base URL. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = ProviderServer(File(args.getOrNull(1) ?: "stubs/provider-data.json"), args.getOrNull(0)?.toInt() ?: 0)
            println(server.baseUrl)
        }
    }
}
