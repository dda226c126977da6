package app.zaldebex.player.utils

/** The newest release that the update server offers: its version and where its package is. */
data class ZaldebexRelease(
    val versionCode: Int,
    val versionName: String,
    val url: String,
)
