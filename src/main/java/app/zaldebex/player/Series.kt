/*
 * Screen singleton pairing the video-library icon with route "series" and title SÉRIES.
 */
package app.zaldebex.player

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.VideoLibrary

object Series : Screen(
    icon = Icons.Filled.VideoLibrary,
    route = "series",
    title = "SÉRIES"
)
