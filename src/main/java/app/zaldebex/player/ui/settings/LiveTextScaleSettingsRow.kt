/*
 * Shows the overlay text size as a chevron row, since checked is null, and each click reports
 * nextLiveOverlayTextScale of the current value through onChange.
 */
package app.zaldebex.player.ui.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FormatSize
import androidx.compose.runtime.Composable

@Composable
fun LiveTextScaleSettingsRow(value: Float, onChange: (Float) -> Unit) {
    SettingsRow(
        Icons.Filled.FormatSize,
        "Taille texte overlay",
        "Petit / Normal / Grand / Très grand (aussi via Taille)",
        checked = null
    ) {
        onChange(nextLiveOverlayTextScale(value))
    }
}
