/*
 * Shows a settings section's title on one line, replacing some titles with a fixed short word
 * matched on their start or end.
 */
package app.zaldebex.player.ui.epg

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.zaldebex.player.ui.settings.SettingSection

/** French short labels for the settings sections. */
@Composable
internal fun SettingSectionTitle(section: SettingSection) {
    Text(
        text = when {
            // The checks run top to bottom and the first match wins; a title that matches none is
            // shown unchanged.
            section.title.startsWith("Compte") -> "Compte"
            section.title.startsWith("EPG") -> "Guide"
            section.title.startsWith("Contr") -> "PIN"
            section.title.endsWith("propos") -> "Infos"
            else -> section.title
        },
        maxLines = 1,
    )
}
