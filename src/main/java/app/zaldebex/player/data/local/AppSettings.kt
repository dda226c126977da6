/*
 * Persists the player's user settings in one Preferences DataStore named "settings". Each value is
 * read through a Flow that supplies a fallback when the key is absent, and is written by a suspend
 * setter inside an edit block. Watch history, live category recency and usage, and per-channel
 * play counts are stored as Gson-encoded JSON strings. Their writers decode, change and re-encode
 * the JSON inside a single edit, so other edits cannot slip in between the read and the write.
 * Missing or malformed JSON decodes to an empty collection instead of throwing. The activation
 * expiry and server URL are written and removed together.
 */
package app.zaldebex.player.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

const val DEFAULT_ACTIVATION_SERVER_URL = "https://api.activation.example/"
val LIVE_PREVIEW_DEFAULT: Boolean get() = true
val LIVE_RECENT_GROUP_DEFAULT: Boolean get() = true
/**
 * The delegate is top-level, so the process gets one DataStore for the "settings" file, and every
 * AppSettings instance shares it through context.dataStore.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

class AppSettings(private val context: Context) {

    // These key names are the on-disk identifiers, so renaming one leaves the values already saved
    // under the old name unread.
    companion object {
        val DNS_KEY                  = stringPreferencesKey("dns_provider")
        val LAST_PLAYLIST_ID         = intPreferencesKey("last_playlist_id")
        val PLAYLIST_CHOICE_MADE_KEY = booleanPreferencesKey("playlist_choice_made")
        val AUTO_LOGIN_KEY           = booleanPreferencesKey("auto_login")
        val NETWORK_BUFFER_KEY       = stringPreferencesKey("network_buffer")
        val LIVE_FORMAT_KEY          = stringPreferencesKey("live_stream_format")
        val PLAYER_ENGINE_KEY        = stringPreferencesKey("player_engine")
        val CHECK_UPDATES_KEY        = booleanPreferencesKey("check_updates")
        val PREFERRED_SUBTITLE_KEY   = stringPreferencesKey("preferred_subtitle_lang")
        val WATCH_HISTORY_KEY        = stringPreferencesKey("watch_history")
        val SHOW_HOME_BANNER_KEY     = booleanPreferencesKey("show_home_banner")
        val SHOW_CONTINUE_WATCHING_KEY = booleanPreferencesKey("show_continue_watching")
        val SHOW_TOP_DOCUMENTARIES_KEY = booleanPreferencesKey("show_top_documentaries")
        val SHOW_RECENT_MOVIES_KEY   = booleanPreferencesKey("show_recent_movies")
        val LIVE_CATEGORY_RECENCY_KEY = stringPreferencesKey("live_category_recency")
        val PARENTAL_CONTROL_KEY     = booleanPreferencesKey("parental_control")
        val PARENTAL_PIN_KEY         = stringPreferencesKey("parental_pin")
        val LIVE_CATEGORY_USAGE_KEY  = stringPreferencesKey("live_category_usage")
        val LIVE_OVERLAY_TEXT_SCALE_KEY = floatPreferencesKey("live_overlay_text_scale")
        val ACTIVATION_EXPIRES_AT_KEY = longPreferencesKey("activation_expires_at")
        val ACTIVATION_SERVER_URL_KEY = stringPreferencesKey("activation_server_url")

        const val DEFAULT_PLAYER_ENGINE = "system"

        /**
         * The DNS constant's string itself is what setDnsProvider stores, and dnsProvider falls
         * back to DNS_SYSTEM when nothing has been saved.
         */
        const val DNS_SYSTEM     = "System"
        const val DNS_CLOUDFLARE = "1.1.1.1"
        const val DNS_GOOGLE     = "8.8.8.8"

        const val BUFFER_LOW    = "low"
        const val BUFFER_MEDIUM = "medium"
        const val BUFFER_HIGH   = "high"

        const val LIVE_FORMAT_TS  = "ts"
        const val LIVE_FORMAT_HLS = "hls"

        const val ENGINE_EXO    = "exo"
        const val ENGINE_SYSTEM = "system"
    }

    // This key is declared per instance rather than in the companion, but it resolves to the same
    // stored entry for every instance.
    private val channelUsageKey = stringPreferencesKey("live_channel_usage")

    // Each of these flows maps the whole preferences snapshot, so it emits again whenever any key
    // in the store changes, not only its own key.
    val dnsProvider: Flow<String> = context.dataStore.data.map { it[DNS_KEY] ?: DNS_SYSTEM }

    suspend fun setDnsProvider(provider: String) {
        context.dataStore.edit { it[DNS_KEY] = provider }
    }

    // Emits null until a playlist id has been saved, and again after clearLastPlaylistId removes
    // it.
    val lastPlaylistId: Flow<Int?> = context.dataStore.data.map { it[LAST_PLAYLIST_ID] }

    suspend fun setLastPlaylistId(id: Int) {
        context.dataStore.edit { it[LAST_PLAYLIST_ID] = id }
    }

    suspend fun clearLastPlaylistId() {
        context.dataStore.edit {
            it.remove(LAST_PLAYLIST_ID)
        }
    }

    // Reads false until PLAYLIST_CHOICE_MADE_KEY has been written.
    val playlistChoiceMade: Flow<Boolean> = context.dataStore.data.map { it[PLAYLIST_CHOICE_MADE_KEY] ?: false }

    val autoLogin: Flow<Boolean> = context.dataStore.data.map { it[AUTO_LOGIN_KEY] ?: false }

    suspend fun setAutoLogin(enabled: Boolean) {
        context.dataStore.edit { it[AUTO_LOGIN_KEY] = enabled }
    }

    val networkBuffer: Flow<String> = context.dataStore.data.map { it[NETWORK_BUFFER_KEY] ?: BUFFER_MEDIUM }

    suspend fun setNetworkBuffer(value: String) {
        context.dataStore.edit { it[NETWORK_BUFFER_KEY] = value }
    }

    val liveStreamFormat: Flow<String> = context.dataStore.data.map { it[LIVE_FORMAT_KEY] ?: LIVE_FORMAT_TS }

    suspend fun setLiveStreamFormat(value: String) {
        context.dataStore.edit { it[LIVE_FORMAT_KEY] = value }
    }

    // The getter and setter build this key from the same literal, so both strings must stay
    // identical or reads and writes will use different entries.
    val livePlayerListEnabled: Flow<Boolean> = context.dataStore.data.map { it[booleanPreferencesKey("live_player_list_enabled")] ?: false }

    suspend fun setLivePlayerListEnabled(value: Boolean) {
        context.dataStore.edit { it[booleanPreferencesKey("live_player_list_enabled")] = value }
    }

    val liveRecentGroupEnabled: Flow<Boolean> = context.dataStore.data.map { it[booleanPreferencesKey("live_recent_group_enabled")] ?: false }

    suspend fun setLiveRecentGroupEnabled(value: Boolean) {
        context.dataStore.edit { it[booleanPreferencesKey("live_recent_group_enabled")] = value }
    }

    val livePreviewEnabled: Flow<Boolean> = context.dataStore.data.map { it[booleanPreferencesKey("live_preview_enabled")] ?: false }

    suspend fun setLivePreviewEnabled(value: Boolean) {
        context.dataStore.edit { it[booleanPreferencesKey("live_preview_enabled")] = value }
    }

    val liveQualitySort: Flow<Boolean> = context.dataStore.data.map { it[booleanPreferencesKey("live_quality_sort")] ?: false }

    suspend fun setLiveQualitySort(value: Boolean) {
        context.dataStore.edit { it[booleanPreferencesKey("live_quality_sort")] = value }
    }

    // Cached result of live format detection, scoped per account. Returns null if not yet determined.
    suspend fun detectedLiveFormat(xtreamAccount: String?): String? =
        context.dataStore.data.first()[stringPreferencesKey("live_format_account_$xtreamAccount")]

    // The key is built with a string template, so a null account yields "live_format_account_null"
    // and all null-account calls share one entry. The account "abc" maps to
    // "live_format_account_abc".
    suspend fun setDetectedLiveFormat(xtreamAccount: String?, value: String) {
        val key = stringPreferencesKey("live_format_account_$xtreamAccount")
        context.dataStore.edit { it[key] = value }
    }

    val playerEngine: Flow<String> = context.dataStore.data.map { it[PLAYER_ENGINE_KEY] ?: DEFAULT_PLAYER_ENGINE }

    suspend fun setPlayerEngine(value: String) {
        context.dataStore.edit { it[PLAYER_ENGINE_KEY] = value }
    }

    // Update checks default to on when the key is absent.
    val checkUpdates: Flow<Boolean> = context.dataStore.data.map { it[CHECK_UPDATES_KEY] ?: true }

    suspend fun setCheckUpdates(enabled: Boolean) {
        context.dataStore.edit { it[CHECK_UPDATES_KEY] = enabled }
    }

    val preferredSubtitleLang: Flow<String?> = context.dataStore.data.map { it[PREFERRED_SUBTITLE_KEY] }

    suspend fun setPreferredSubtitleLang(lang: String?) {
        // Passing null deletes the key, so preferredSubtitleLang emits null again rather than an
        // empty string.
        context.dataStore.edit { if (lang != null) it[PREFERRED_SUBTITLE_KEY] = lang else it.remove(PREFERRED_SUBTITLE_KEY) }
    }

    // ── Watch History ─────────────────────────────────────────────────────────────

    /**
     * Saves a [WatchHistoryItem] to the continue-watching history.
     * Keeps the 500 most recent entries, deduplicated by [item.url].
     */
    suspend fun saveWatchProgress(item: WatchHistoryItem) {
        context.dataStore.edit { prefs ->
            val json: String? = prefs[WATCH_HISTORY_KEY]
            // If decoding fails, or the JSON is a literal null, the result is an empty list, so a
            // corrupt history is replaced by just the new item.
            val raw: List<WatchHistoryItem> = runCatching {
                Gson().fromJson<List<WatchHistoryItem>>(json ?: "[]", object : TypeToken<List<WatchHistoryItem>>() {}.type) ?: emptyList()
            }.getOrDefault(emptyList())

            // Entries are ordered by timestamp, not by the order they were saved. With A at t=5
            // and B at t=9, saving A again at t=7 gives [B(9), A(7)], so the new item is not
            // first.
            val updated = (raw.filterNot { it.url == item.url } + item)
                .sortedByDescending { it.timestamp }
                .take(500)

            // The whole list of up to 500 entries is re-serialised on every save.
            prefs[WATCH_HISTORY_KEY] = Gson().toJson(updated)
        }
    }

    // Emits the list in the stored order, newest timestamp first. Any decode failure gives an
    // empty list.
    val watchHistory: Flow<List<WatchHistoryItem>> = context.dataStore.data.map { prefs ->
        val raw: String? = prefs[WATCH_HISTORY_KEY]
        runCatching {
            Gson().fromJson<List<WatchHistoryItem>>(raw ?: "[]", object : TypeToken<List<WatchHistoryItem>>() {}.type) ?: emptyList()
        }.getOrDefault(emptyList())
    }

    // ── Home Screen Settings ──────────────────────────────────────────────────────

    val showHomeBanner: Flow<Boolean> = context.dataStore.data.map { it[SHOW_HOME_BANNER_KEY] ?: true }

    suspend fun setShowHomeBanner(enabled: Boolean) {
        context.dataStore.edit { it[SHOW_HOME_BANNER_KEY] = enabled }
    }

    val showContinueWatching: Flow<Boolean> = context.dataStore.data.map { it[SHOW_CONTINUE_WATCHING_KEY] ?: true }

    suspend fun setShowContinueWatching(enabled: Boolean) {
        context.dataStore.edit { it[SHOW_CONTINUE_WATCHING_KEY] = enabled }
    }

    val showTopDocumentaries: Flow<Boolean> = context.dataStore.data.map { it[SHOW_TOP_DOCUMENTARIES_KEY] ?: true }

    suspend fun setShowTopDocumentaries(enabled: Boolean) {
        context.dataStore.edit { it[SHOW_TOP_DOCUMENTARIES_KEY] = enabled }
    }

    val showRecentMovies: Flow<Boolean> = context.dataStore.data.map { it[SHOW_RECENT_MOVIES_KEY] ?: true }

    suspend fun setShowRecentMovies(enabled: Boolean) {
        context.dataStore.edit { it[SHOW_RECENT_MOVIES_KEY] = enabled }
    }

    // ── Live Category Recency ─────────────────────────────────────────────────
    // Stored as a LinkedHashMap<categoryName, epochMs> serialised to JSON.

    val liveCategoryRecency: Flow<Map<String, Long>> = context.dataStore.data.map { prefs ->
        val json: String? = prefs[LIVE_CATEGORY_RECENCY_KEY]
        // The map can mix profile-scoped "pid:name" keys with unscoped global keys, because
        // recordLiveCategoryUsage writes both forms.
        runCatching {
            Gson().fromJson<Map<String, Long>>(json ?: "{}", object : TypeToken<Map<String, Long>>() {}.type) ?: emptyMap()
        }.getOrDefault(emptyMap())
    }

    // Updates the recency and usage maps in one edit, so both always change together for the same
    // key.
    suspend fun recordLiveCategoryUsage(categoryName: String, playlistId: Int? = null) {
        // When playlistId is provided, scope the key per-profile as "<pid>:<raw>".
        // Null falls back to the global key.
        val key = playlistId?.let { "$it:$categoryName" } ?: categoryName
        context.dataStore.edit { prefs ->
            val json: String? = prefs[LIVE_CATEGORY_RECENCY_KEY]
            // A corrupt recency string resets to an empty map, which drops the previously recorded
            // categories.
            val map = runCatching {
                Gson().fromJson<LinkedHashMap<String, Long>>(json ?: "{}", object : TypeToken<LinkedHashMap<String, Long>>() {}.type) ?: linkedMapOf()
            }.getOrDefault(linkedMapOf())

            // Remove any previous entry (at most one per name).
            map.remove(key)
            // Reinsert at the end of the LinkedHashMap so the most-recent is last.
            map[key] = System.currentTimeMillis()

            // Keep only the 30 most-recently-used entries.
            val trimmed = LinkedHashMap(
                map.entries
                    .sortedByDescending { it.value }
                    .take(30)
                    .associate { it.key to it.value }
            )

            // The LinkedHashMap is rebuilt from a descending sort, so it is stored newest first,
            // and the end position set above does not survive. Once a 31st distinct key is
            // recorded, the one with the oldest timestamp is dropped.
            prefs[LIVE_CATEGORY_RECENCY_KEY] = Gson().toJson(trimmed)

            // Usage counter, capped at Int.MAX_VALUE.
            val usageJson: String? = prefs[LIVE_CATEGORY_USAGE_KEY]
            // The usage map is never trimmed, so counts remain for keys that have been evicted
            // from the 30-entry recency map.
            val usage = runCatching {
                Gson().fromJson<LinkedHashMap<String, Int>>(usageJson ?: "{}", object : TypeToken<LinkedHashMap<String, Int>>() {}.type)
                    ?: linkedMapOf()
            }.getOrDefault(linkedMapOf())
            // The count is added as a Long and then clamped, so a value of 2147483647 stays at
            // 2147483647 instead of wrapping to a negative Int.
            usage[key] = minOf((usage[key] ?: 0).toLong() + 1L, Int.MAX_VALUE.toLong()).toInt()
            prefs[LIVE_CATEGORY_USAGE_KEY] = Gson().toJson(usage)
        }
    }

    // ── Live Category Usage (on-device content-affinity counter) ──────────────
    // Stored as Map<"<pid>:<rawName>", count>, kept apart from the recency map above.

    val liveCategoryUsage: Flow<Map<String, Int>> = context.dataStore.data.map { prefs ->
        val json: String? = prefs[LIVE_CATEGORY_USAGE_KEY]
        // Decode failures give an empty map, matching the other JSON-backed flows.
        runCatching {
            Gson().fromJson<Map<String, Int>>(json ?: "{}", object : TypeToken<Map<String, Int>>() {}.type) ?: emptyMap()
        }.getOrDefault(emptyMap())
    }

    // Per-channel play count, keyed as "<pid>:<streamId>".

    val channelUsage: Flow<Map<String, Int>> = context.dataStore.data.map { prefs ->
        val json: String? = prefs[channelUsageKey]

        // Uses try/catch instead of runCatching, but the effect is the same: any exception gives
        // an empty map.
        try {
            Gson().fromJson<Map<String, Int>>(json ?: "{}", object : TypeToken<Map<String, Int>>() {}.type) ?: emptyMap()
        } catch (e: Exception) { emptyMap() }
    }

    // Playlist 3 and stream 1045 produce the key "3:1045". Unlike the category maps, this map is
    // never trimmed, so it gains one entry for each distinct channel played.
    suspend fun recordChannelUsage(playlistId: Int, streamId: Int) {
        context.dataStore.edit { 
            val json: String? = it[channelUsageKey]

            val currentMap: Map<String, Int> = runCatching {
                Gson().fromJson<Map<String, Int>>(json ?: "{}", object : TypeToken<Map<String, Int>>() {}.type) ?: emptyMap()
            }.getOrDefault(emptyMap())
            val key: String = "$playlistId:$streamId"
            // The decoded Map is read-only, so it is copied into a mutable LinkedHashMap before
            // incrementing.
            val counts: LinkedHashMap<String, Int> = LinkedHashMap(currentMap)
            val incremented: Long = (counts[key] ?: 0).toLong() + 1L
            // Clamping through Long keeps the count at Int.MAX_VALUE instead of overflowing.
            val newCount: Int = minOf(incremented, Int.MAX_VALUE.toLong()).toInt()
            counts[key] = newCount

            it[channelUsageKey] = Gson().toJson(counts)
        }
    }

    // ── Parental PIN ──────────────────────────────────────────────────────────────

    val parentalControl: Flow<Boolean> = context.dataStore.data.map { it[PARENTAL_CONTROL_KEY] ?: false }

    suspend fun setParentalControl(enabled: Boolean) {
        context.dataStore.edit { it[PARENTAL_CONTROL_KEY] = enabled }
    }

    val parentalPin: Flow<String?> = context.dataStore.data.map { it[PARENTAL_PIN_KEY] }

    // Passing null deletes the stored PIN, so parentalPin emits null.
    suspend fun setParentalPin(pin: String?) {
        context.dataStore.edit { if (pin != null) it[PARENTAL_PIN_KEY] = pin else it.remove(PARENTAL_PIN_KEY) }
    }

    // ── Live overlay text scale ───────────────────────────────────────────────────

    val liveOverlayTextScale: Flow<Float> = context.dataStore.data.map { it[LIVE_OVERLAY_TEXT_SCALE_KEY] ?: 1.0f }

    suspend fun setLiveOverlayTextScale(scale: Float) {
        context.dataStore.edit { it[LIVE_OVERLAY_TEXT_SCALE_KEY] = scale }
    }

    // ── TV Activation ─────────────────────────────────────────────────────────────

    // True while the cached activation is valid: either the -2 marker or an expiry (epoch seconds) in the future.
    val activationLicense: Flow<Boolean> = context.dataStore.data.map { prefs ->
        val exp = prefs[ACTIVATION_EXPIRES_AT_KEY] ?: -1L
        // A missing key falls back to -1, which gives false. A value of -2 gives true at any time.
        // With any other positive value, milliseconds are divided by 1000 and compared as epoch
        // seconds, so an expiry of 1000 is only valid while the current time is below 1000
        // seconds. A value of zero gives false.
        exp == -2L || (exp > 0L && System.currentTimeMillis() / 1000 < exp)
    }

    // Both keys are written in one edit, so the expiry and URL always change together. Passing -2
    // as expiresAt makes activationLicense true with no time check.
    suspend fun saveActivationLicense(expiresAt: Long, serverUrl: String) {
        context.dataStore.edit {
            it[ACTIVATION_EXPIRES_AT_KEY] = expiresAt
            it[ACTIVATION_SERVER_URL_KEY] = serverUrl
        }
    }

    // Removing the expiry makes activationLicense fall back to -1 and emit false.
    suspend fun clearActivationLicense() {
        context.dataStore.edit {
            it.remove(ACTIVATION_EXPIRES_AT_KEY)
            it.remove(ACTIVATION_SERVER_URL_KEY)
        }
    }
}
