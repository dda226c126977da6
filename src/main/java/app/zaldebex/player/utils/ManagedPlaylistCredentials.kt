/*
 * Holds one managed playlist's login, optional live proxy base URL, expiry, and auto-activation
 * flag.
 */
package app.zaldebex.player.utils

data class ManagedPlaylistCredentials(
    val id: String,
    val name: String,
    val host: String,
    val username: String,
    val password: String,
    val liveStreamProxyBaseUrl: String?,
    val expiresAtMillis: Long?,
    val autoActivate: Boolean
)
