/*
 * Holds shared Compose state for a quick menu: an open flag, an optional pending Intent and four
 * integer counters that any caller can read or change.
 */
package app.zaldebex.player.ui

import android.content.Intent
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf

internal object QuickMenu {
    val isOpen = mutableStateOf(false)
    val restarting = mutableStateOf<Intent?>(null)
    val closedCount = mutableIntStateOf(0)
    val openCount = mutableIntStateOf(0)
    val screens = mutableIntStateOf(0)
    val popToTv = mutableIntStateOf(0)
}
