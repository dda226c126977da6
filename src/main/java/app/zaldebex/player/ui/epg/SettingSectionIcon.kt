/*
 * Shows the icon vector a SettingSection carries through a Material3 Icon, with no tint passed, so
 * the Icon default colour applies.
 */
package app.zaldebex.player.ui.epg

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.zaldebex.player.ui.settings.SettingSection

/**
 * Section icon at 18 dp, decorative only, so no content description.
 */
@Composable
internal fun SettingSectionIcon(section: SettingSection) {
    // The size modifier overrides the vector's own size, so every section icon takes the same
    // space.
    Icon(
        imageVector = section.icon,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
    )
}
