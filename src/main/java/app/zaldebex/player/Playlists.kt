/*
 * Screen singleton pairing the playlist-play icon with route "playlists" and title LISTES.
 */
package app.zaldebex.player

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlaylistPlay

object Playlists : Screen(
    icon = Icons.Filled.PlaylistPlay,
    route = "playlists",
    title = "LISTES"
)
