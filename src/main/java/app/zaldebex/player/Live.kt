/*
 * Screen singleton pairing the TV icon with route "categories" and title TV DIRECT.
 */
package app.zaldebex.player

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Tv

object Live : Screen(
    icon = Icons.Filled.Tv,
    route = "categories",
    title = "TV DIRECT"
)
