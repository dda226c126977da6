package app.zaldebex.player

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * A navigation destination of the shell: its icon, route and title. The objects themselves
 * (Home, Live, Films, Series, Guide, Playlists, Settings, Quit) each stand in their own file and
 * are reached as `Screen.Home`, `Screen.Live` …
 */
sealed class Screen(
    val icon: ImageVector,
    val route: String,
    val title: String
) {
    // The text shown next to the icon is the title.
    val label: String get() = title

    companion object {
        val Home: app.zaldebex.player.Home get() = app.zaldebex.player.Home
        val Live: app.zaldebex.player.Live get() = app.zaldebex.player.Live
        val Films: app.zaldebex.player.Films get() = app.zaldebex.player.Films
        val Series: app.zaldebex.player.Series get() = app.zaldebex.player.Series
        val Guide: app.zaldebex.player.Guide get() = app.zaldebex.player.Guide
        val Playlists: app.zaldebex.player.Playlists get() = app.zaldebex.player.Playlists
        val Settings: app.zaldebex.player.Settings get() = app.zaldebex.player.Settings
        val Quit: app.zaldebex.player.Quit get() = app.zaldebex.player.Quit
    }
}
