package app.zaldebex.player.data.repository

import android.content.Context
import app.zaldebex.player.data.local.AppSettings
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.EpgProgram
import app.zaldebex.player.data.model.EpgResponse
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.data.model.LoginResponse
import app.zaldebex.player.data.model.Movie
import app.zaldebex.player.data.model.MovieInfo
import app.zaldebex.player.data.model.Series
import app.zaldebex.player.data.model.SeriesInfo
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import java.io.IOException
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import okhttp3.Dns
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.xbill.DNS.ARecord
import org.xbill.DNS.Lookup
import org.xbill.DNS.SimpleResolver
import org.xbill.DNS.Type

/**
 * The provider's Xtream-style API (`player_api.php`) for one [host], over OkHttp and Gson.
 * [dns] is [AppSettings.DNS_SYSTEM] for the system resolver, or the IP address of a DNS server
 * that resolves the provider's host names.
 */
class XtreamRepository(private val host: String, dns: String, context: Context?) {

    private val gson = Gson()

    private val client: OkHttpClient = OkHttpClient.Builder()
        .dns(if (dns.isBlank() || dns == AppSettings.DNS_SYSTEM) Dns.SYSTEM else ResolverDns(dns))
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /** The whole live catalogue, kept after the first full scan until [invalidateLiveCatalogue]. */
    @Volatile
    private var liveCatalogue: List<LiveStream>? = null

    private fun apiUrl(user: String, pass: String, action: String?, vararg params: Pair<String, String>): HttpUrl {
        val builder = "${host.trimEnd('/')}/player_api.php".toHttpUrl().newBuilder()
            .addQueryParameter("username", user)
            .addQueryParameter("password", pass)
        if (action != null) builder.addQueryParameter("action", action)
        params.forEach { (name, value) -> builder.addQueryParameter(name, value) }
        return builder.build()
    }

    private fun <T> get(url: HttpUrl, type: java.lang.reflect.Type): T? {
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            return gson.fromJson<T>(response.body?.charStream() ?: return null, type)
        }
    }

    private inline fun <reified T> get(url: HttpUrl): T? = get(url, object : TypeToken<T>() {}.type)

    /** For the lists and details that a screen shows as empty when the provider fails to answer. */
    private inline fun <T> orNull(call: () -> T): T? = try {
        call()
    } catch (e: IOException) {
        null
    } catch (e: JsonParseException) {
        null
    }

    fun login(user: String, pass: String): LoginResponse =
        get<LoginResponse>(apiUrl(user, pass, null)) ?: LoginResponse()

    fun getLiveCategories(user: String, pass: String): List<Category> =
        get<List<Category>>(apiUrl(user, pass, "get_live_categories")).orEmpty()

    fun getVodCategories(user: String, pass: String): List<Category> =
        get<List<Category>>(apiUrl(user, pass, "get_vod_categories")).orEmpty()

    fun getSeriesCategories(user: String, pass: String): List<Category> =
        get<List<Category>>(apiUrl(user, pass, "get_series_categories")).orEmpty()

    fun getLiveStreams(user: String, pass: String, categoryId: String?): List<LiveStream> {
        val params = listOfNotNull(categoryId?.let { "category_id" to it }).toTypedArray()
        return orNull { get<List<LiveStream>>(apiUrl(user, pass, "get_live_streams", *params)) }.orEmpty()
    }

    /**
     * Passes every live channel of the account to [consumer], reading the answer as a stream so
     * the whole catalogue is never held as text; the list read is kept for the next scans.
     */
    fun scanLiveStreams(user: String, pass: String, consumer: (LiveStream) -> Unit) {
        liveCatalogue?.let { it.forEach(consumer); return }
        val read = ArrayList<LiveStream>()
        client.newCall(Request.Builder().url(apiUrl(user, pass, "get_live_streams")).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            val reader = JsonReader(response.body?.charStream() ?: throw IOException("empty body"))
            if (reader.peek() != JsonToken.BEGIN_ARRAY) return
            reader.beginArray()
            while (reader.hasNext()) {
                val stream = gson.fromJson<LiveStream>(reader, LiveStream::class.java)
                read.add(stream)
                consumer(stream)
            }
            reader.endArray()
        }
        liveCatalogue = read
    }

    /** The live channels the provider keeps an archive of. */
    fun getCatchupStreams(user: String, pass: String): List<LiveStream> {
        val archived = ArrayList<LiveStream>()
        orNull { scanLiveStreams(user, pass) { stream -> if ((stream.tvArchive ?: 0) > 0) archived.add(stream) } }
            ?: return emptyList()
        return archived
    }

    fun invalidateLiveCatalogue() {
        liveCatalogue = null
    }

    fun getVodStreams(user: String, pass: String, categoryId: String?): List<Movie> {
        val params = listOfNotNull(categoryId?.let { "category_id" to it }).toTypedArray()
        return orNull { get<List<Movie>>(apiUrl(user, pass, "get_vod_streams", *params)) }.orEmpty()
    }

    fun getSeries(user: String, pass: String, categoryId: String?): List<Series> {
        val params = listOfNotNull(categoryId?.let { "category_id" to it }).toTypedArray()
        return orNull { get<List<Series>>(apiUrl(user, pass, "get_series", *params)) }.orEmpty()
    }

    fun getVodInfo(user: String, pass: String, vodId: Int): MovieInfo? =
        orNull { get<MovieInfo>(apiUrl(user, pass, "get_vod_info", "vod_id" to vodId.toString())) }

    fun getSeriesInfo(user: String, pass: String, seriesId: Int): SeriesInfo? =
        orNull { get<SeriesInfo>(apiUrl(user, pass, "get_series_info", "series_id" to seriesId.toString())) }

    /** The programmes now and next of a channel; [epgChannelId] is not needed by the API. */
    fun getShortEpg(user: String, pass: String, streamId: Int, epgChannelId: String? = null): List<EpgProgram> =
        orNull { get<EpgResponse>(apiUrl(user, pass, "get_short_epg", "stream_id" to streamId.toString())) }?.epgListings.orEmpty()

    /** Every programme the provider has for a channel, with its archive flags. */
    fun getSimpleDataTable(user: String, pass: String, streamId: Int): EpgResponse? =
        orNull { get<EpgResponse>(apiUrl(user, pass, "get_simple_data_table", "stream_id" to streamId.toString())) }

    /** The timeshift URL of a past programme: [start] as "yyyy-MM-dd:HH-mm" in the server's time zone. */
    fun getCatchupUrl(user: String, pass: String, streamId: Int, durationMinutes: Int, start: String): String? {
        if (durationMinutes <= 0 || start.isBlank()) return null
        return "${host.trimEnd('/')}/timeshift/$user/$pass/$durationMinutes/$start/$streamId.ts"
    }

    /** Opens a connection to the provider ahead of the next call (connection pool, DNS, TLS). */
    fun warmUp(user: String, pass: String) {
        client.newCall(Request.Builder().url(apiUrl(user, pass, null)).head().build()).execute().close()
    }

    /** True when [url] answers with a live stream: an HLS playlist when [hls], else any bytes. */
    fun probeLive(url: String, hls: Boolean): Boolean = try {
        val request = Request.Builder().url(url).header("Range", "bytes=0-1023").build()
        client.newCall(request).execute().use { response ->
            val head = response.body?.source()?.let { source ->
                source.request(16)
                source.buffer.snapshot(minOf(source.buffer.size, 16L).toInt()).utf8()
            }.orEmpty()
            response.isSuccessful && if (hls) head.startsWith("#EXTM3U") else head.isNotEmpty()
        }
    } catch (e: IOException) {
        false
    }

    /** Resolves host names with the DNS server at [address] (an IP address). */
    private class ResolverDns(address: String) : Dns {
        private val resolver = SimpleResolver(address)

        override fun lookup(hostname: String): List<InetAddress> {
            // An address given as text needs no name server.
            if (hostname.all { it.isDigit() || it == '.' } || ':' in hostname) return Dns.SYSTEM.lookup(hostname)
            val lookup = Lookup(hostname, Type.A)
            lookup.setResolver(resolver)
            lookup.setCache(null)
            val records = lookup.run() ?: throw UnknownHostException(hostname)
            return records.filterIsInstance<ARecord>().map { it.address }.ifEmpty { throw UnknownHostException(hostname) }
        }
    }
}
