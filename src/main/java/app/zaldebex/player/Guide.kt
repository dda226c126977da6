/*
 * Screen singleton pairing a calendar icon with route "epg" and title GUIDE.
 */
package app.zaldebex.player

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth

object Guide : Screen(
    icon = Icons.Filled.CalendarMonth,
    route = "epg",
    title = "GUIDE"
)
