/*
 * Screen singleton pairing the exit icon with route "quit" and title QUITTER.
 */
package app.zaldebex.player

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExitToApp

object Quit : Screen(
    icon = Icons.Filled.ExitToApp,
    route = "quit",
    title = "QUITTER"
)
