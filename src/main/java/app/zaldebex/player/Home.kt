/*
 * Screen singleton pairing the home icon with route "main_menu" and title ACCUEIL.
 */
package app.zaldebex.player

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home

object Home : Screen(
    icon = Icons.Filled.Home,
    route = "main_menu",
    title = "ACCUEIL"
)
