package app.zaldebex.player.utils

import android.content.Context
import app.zaldebex.player.data.model.UserInfo
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Live relay for managed playlists. The relay servers come from the licence side with the
 * managed playlists; until it grants some (it grants none while the licence is refused) the list
 * is empty, no relay is prepared and live URLs fall back to the provider's.
 */
object RelayAccess {
    /** Base URLs of the relay servers granted by the licence server. */
    val servers = MutableStateFlow<List<String>>(emptyList())

    /** The relay modes granted by the licence server ("relay", "vpn", "off"); none while it refuses. */
    val modes = MutableStateFlow<List<String>>(emptyList())

    /** The chosen mode, kept beside the chosen relay server; the first granted mode until one is chosen. */
    fun mode(context: Context): String =
        context.getSharedPreferences("zaldebex_server", Context.MODE_PRIVATE).getString("relay_mode", null)
            ?: modes.value.firstOrNull() ?: "off"

    fun setMode(context: Context, mode: String) {
        context.getSharedPreferences("zaldebex_server", Context.MODE_PRIVATE).edit().putString("relay_mode", mode).apply()
    }

    /** Display names of the relay servers, by server; granted with them. */
    val serverLabels = MutableStateFlow<Map<String, String>>(emptyMap())

    /** The chosen relay server, or null until one is chosen. */
    fun server(context: Context): String? =
        context.getSharedPreferences("zaldebex_server", Context.MODE_PRIVATE).getString("relay_server", null)

    fun setServer(context: Context, server: String) {
        context.getSharedPreferences("zaldebex_server", Context.MODE_PRIVATE).edit().putString("relay_server", server).apply()
    }

    /** The managed playlist whose live channels go through [relayBaseUrl]. */
    @Volatile private var relayPlaylistId: String? = null
    @Volatile private var relayBaseUrl: String? = null

    /** The relayed URL of a live channel of the managed playlist [managedPlaylistId], or null without a relay. */
    fun liveUrl(streamId: Int, managedPlaylistId: String?): String? {
        val base = relayBaseUrl ?: return null
        if (managedPlaylistId == null || managedPlaylistId != relayPlaylistId) return null
        return "${base.trimEnd('/')}/$managedPlaylistId/$streamId.ts"
    }

    /** Picks the relay for a managed playlist that just logged in to an active account. */
    suspend fun prepare(context: Context, managedPlaylistId: String, info: UserInfo) {
        val server = servers.value.firstOrNull()
        if (server == null || info.auth != 1) {
            relayPlaylistId = null
            relayBaseUrl = null
            return
        }
        relayPlaylistId = managedPlaylistId
        relayBaseUrl = server
    }
}
