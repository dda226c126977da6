/*
 * Screen singleton pairing the movie icon with route "films" and title FILMS.
 */
package app.zaldebex.player

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Movie

object Films : Screen(
    icon = Icons.Filled.Movie,
    route = "films",
    title = "FILMS"
)
