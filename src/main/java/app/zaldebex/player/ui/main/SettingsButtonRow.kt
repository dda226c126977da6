/*
 * Lays out two outlined buttons side by side across the full width. Each button pairs an icon with
 * a short French label and passes the same value string to its own callback.
 */
package app.zaldebex.player.ui.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MovieFilter
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Row of two buttons that both act on the same [value].
 */
@Composable
fun SettingsButtonRow(
    onPrimaryClick: (String) -> Unit,
    value: String,
    onGamesClick: (String) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // weight(1f) on both buttons splits the width left after the 8dp gap evenly, so each label
        // gets the same room whatever its length.
        OutlinedButton(
            onClick = { onPrimaryClick(value) },
            modifier = Modifier.weight(1f)
        ) {
            // With a null content description the icon is treated as decorative, and the text
            // label beside it names the action.
            Icon(Icons.Default.Refresh, contentDescription = null)
            Spacer(Modifier.width(8.dp))
            Text("Charger")
        }
        OutlinedButton(
            onClick = { onGamesClick(value) },
            modifier = Modifier.weight(1f)
        ) {
            Icon(Icons.Default.MovieFilter, contentDescription = null)
            Spacer(Modifier.width(8.dp))
            Text("Jeux")
        }
    }
}
