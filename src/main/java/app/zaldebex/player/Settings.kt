/*
 * Screen singleton pairing the settings icon with route "settings" and title RÉGLAGES.
 */
package app.zaldebex.player

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings

object Settings : Screen(
    icon = Icons.Filled.Settings,
    route = "settings",
    title = "RÉGLAGES"
)
