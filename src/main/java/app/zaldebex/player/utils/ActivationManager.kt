package app.zaldebex.player.utils

import android.content.Context
import androidx.datastore.preferences.core.edit
import app.zaldebex.player.data.local.AppSettings
import app.zaldebex.player.data.local.DEFAULT_ACTIVATION_SERVER_URL
import app.zaldebex.player.data.local.dataStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * A trial granted by the licensing service. remainingDays counts started days, so a trial with
 * one hour left still reports 1, and an ended trial reports 0.
 */
data class TrialAccess(
    val isActive: Boolean,
    val remainingDays: Int
)

sealed class ActivationResult {
    data class Success(val license: LicenseAccess) : ActivationResult()

    /** deniedByServer is true only when the service answered with an explicit refusal. */
    data class Failure(val deniedByServer: Boolean, val message: String?) : ActivationResult()
}

sealed class TrialResult {
    data class Success(val access: TrialAccess) : TrialResult()
    data class Failure(val deniedByServer: Boolean, val message: String?) : TrialResult()
}

private const val ACTIVATION_PREFS = "activation"
private const val TRIAL_ENDS_AT_KEY = "trial_ends_at"
private const val LAST_SYNC_AT_KEY = "last_sync_at"
private const val DAY_MS = 24L * 60 * 60 * 1000

/**
 * Reads the trial last granted by the service from local storage, without asking the service.
 */
fun readTrialAccess(context: Context, nowMs: Long = System.currentTimeMillis()): TrialAccess {
    val endsAt = context.getSharedPreferences(ACTIVATION_PREFS, Context.MODE_PRIVATE).getLong(TRIAL_ENDS_AT_KEY, 0L)
    val left = endsAt - nowMs
    return TrialAccess(isActive = left > 0, remainingDays = if (left > 0) ((left + DAY_MS - 1) / DAY_MS).toInt() else 0)
}

/**
 * The device's licence and trial, as cached locally (AppSettings' activation keys and the trial
 * end) and as answered by the licensing service at the `activation_server_url` setting, which
 * knows the device by its activation device id.
 */
class ActivationManager(context: Context) {
    private val appContext = context.applicationContext
    private val settings = AppSettings(appContext)
    private val prefs = appContext.getSharedPreferences(ACTIVATION_PREFS, Context.MODE_PRIVATE)

    /** The cached licence, judged against the current time. */
    suspend fun getLicenseAccess(): LicenseAccess = currentAccess(System.currentTimeMillis())

    suspend fun getTrialAccess(): TrialAccess = readTrialAccess(appContext)

    /**
     * The cached licence at nowMs. The expiry is stored in epoch seconds; -2 stands for a licence
     * without end, which has no expiry to report.
     */
    suspend fun currentAccess(nowMs: Long): LicenseAccess {
        val expiresAt = appContext.dataStore.data.first()[AppSettings.ACTIVATION_EXPIRES_AT_KEY] ?: -1L
        return when {
            expiresAt == -2L -> LicenseAccess(isActive = true, expiresAtMillis = null)
            expiresAt > 0L -> LicenseAccess(isActive = nowMs / 1000 < expiresAt, expiresAtMillis = expiresAt * 1000)
            else -> LicenseAccess(isActive = false, expiresAtMillis = null)
        }
    }

    /**
     * Asks the service for this device's licence. A granted licence is cached; an explicit
     * refusal removes the cached expiry, so the licence reads as inactive from then on.
     */
    suspend fun checkActivation(): ActivationResult {
        val answer = request("license", null)
        prefs.edit().putLong(LAST_SYNC_AT_KEY, System.currentTimeMillis()).apply()
        return when {
            answer.granted -> {
                val expiresAt = answer.json!!.optLong("expires_at", -2L)
                settings.saveActivationLicense(expiresAt, answer.serverUrl)
                ActivationResult.Success(currentAccess(System.currentTimeMillis()))
            }
            answer.denied -> {
                appContext.dataStore.edit { it.remove(AppSettings.ACTIVATION_EXPIRES_AT_KEY) }
                ActivationResult.Failure(deniedByServer = true, message = answer.message)
            }
            else -> ActivationResult.Failure(deniedByServer = false, message = answer.message)
        }
    }

    /**
     * Asks the service for this device's trial. A granted trial is stored for readTrialAccess; an
     * explicit refusal removes the stored one.
     */
    suspend fun checkTrialAccess(): TrialResult {
        val answer = request("trial", null)
        return when {
            answer.granted -> {
                prefs.edit().putLong(TRIAL_ENDS_AT_KEY, answer.json!!.optLong("ends_at", 0L) * 1000).apply()
                TrialResult.Success(readTrialAccess(appContext))
            }
            answer.denied -> {
                prefs.edit().remove(TRIAL_ENDS_AT_KEY).apply()
                TrialResult.Failure(deniedByServer = true, message = answer.message)
            }
            else -> TrialResult.Failure(deniedByServer = false, message = answer.message)
        }
    }

    /**
     * Activates this device, with the activation key the user typed (adKey) or, without one, by
     * the device id alone. onResult gets true once the service has granted and the licence is
     * cached, false otherwise.
     */
    suspend fun onActivated(context: Context, adKey: String?, onResult: (Boolean) -> Unit) {
        val answer = request("activate", adKey, readActivationDeviceId(context))
        if (answer.granted) {
            settings.saveActivationLicense(answer.json!!.optLong("expires_at", -2L), answer.serverUrl)
        }
        withContext(Dispatchers.Main) { onResult(answer.granted) }
    }

    /** Asks the service again when the last answer is more than a day old. */
    suspend fun syncIfNeeded() {
        if (System.currentTimeMillis() - prefs.getLong(LAST_SYNC_AT_KEY, 0L) >= DAY_MS) {
            checkActivation()
        }
    }

    /** The managed playlists of this device and how many stay locked, as the service answered. */
    class ManagedPlaylists(val playlists: List<ManagedPlaylistCredentials>, val lockedCount: Int)

    /**
     * Asks the service for the managed playlists of this device, or, with a code, for those the
     * code unlocks. Returns null with the service's message when it refuses or cannot be reached.
     */
    suspend fun getManagedPlaylists(code: String? = null): Pair<ManagedPlaylists?, String?> {
        val answer = if (code == null) request("playlists", null) else request("playlists/unlock", code)
        if (!answer.granted) return null to answer.message
        val json = answer.json!!
        val items = json.optJSONArray("playlists")
        val playlists = (0 until (items?.length() ?: 0)).map { i ->
            val item = items!!.getJSONObject(i)
            ManagedPlaylistCredentials(
                id = item.getString("id"),
                name = item.optString("name"),
                host = item.getString("host"),
                username = item.getString("username"),
                password = item.getString("password"),
                liveStreamProxyBaseUrl = item.optString("live_stream_proxy_base_url").ifEmpty { null },
                // The service gives the expiry in epoch seconds, like the licence's.
                expiresAtMillis = item.optLong("expires_at", 0L).takeIf { it > 0L }?.times(1000),
                autoActivate = item.optBoolean("auto_activate", false)
            )
        }
        return ManagedPlaylists(playlists, json.optInt("locked_count", 0)) to null
    }

    private class Answer(val granted: Boolean, val denied: Boolean, val json: JSONObject?, val message: String?, val serverUrl: String)

    /**
     * One call to the service: POST for "activate" (device id and, when given, the key), GET with
     * the device id (and the key, when given) for the others. 2xx grants; 403 with status "denied" is an explicit refusal;
     * anything else, including no answer, is neither.
     */
    private suspend fun request(path: String, key: String?, deviceId: String = readActivationDeviceId(appContext)): Answer =
        withContext(Dispatchers.IO) {
            val serverUrl = appContext.dataStore.data.first()[AppSettings.ACTIVATION_SERVER_URL_KEY] ?: DEFAULT_ACTIVATION_SERVER_URL
            try {
                val url = serverUrl.toHttpUrl().newBuilder().addPathSegments(path)
                val request = if (path == "activate") {
                    val body = JSONObject().put("device_id", deviceId)
                    if (key != null) body.put("key", key)
                    Request.Builder().url(url.build()).post(body.toString().toRequestBody("application/json".toMediaType())).build()
                } else {
                    if (key != null) url.addQueryParameter("key", key)
                    Request.Builder().url(url.addQueryParameter("device_id", deviceId).build()).build()
                }
                client.newCall(request).execute().use { response ->
                    val json = runCatching { JSONObject(response.body?.string().orEmpty()) }.getOrNull()
                    Answer(
                        granted = response.isSuccessful && json != null,
                        denied = response.code == 403 && json?.optString("status") == "denied",
                        json = json,
                        message = json?.optString("message"),
                        serverUrl = serverUrl
                    )
                }
            } catch (e: Exception) {
                Answer(granted = false, denied = false, json = null, message = e.message, serverUrl = serverUrl)
            }
        }

    private companion object {
        val client: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()
    }
}
