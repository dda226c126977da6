package app.zaldebex.player.ui.settings

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/**
 * A null checked shows a chevron instead of a switch. A non-null checked shows a Switch bound to
 * that value.
 */
@Composable
fun SettingsRow(icon: ImageVector, title: String, subtitle: String?, checked: Boolean? = null, onClick: () -> Unit) {
    SettingsRows {
        ListItem(
            leadingContent = {
                Icon(
                    icon, null,
                    tint = MaterialTheme.colorScheme.primary,
                    modifier = Modifier.size(28.dp).padding(top = 2.dp)
                )
            },
            headlineContent = { Text(title) },
            supportingContent = {
                subtitle?.let { Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall) }
            },
            trailingContent = {
                when {
                    // The Switch ignores the new value it receives and only calls onClick, so
                    // onClick must flip the state itself. ListItem has no click modifier, so the
                    // Switch is what delivers the tap.
                    checked != null -> Switch(checked, { onClick() })
                    else -> Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null)
                }
            },
            colors = ListItemDefaults.colors(
                containerColor = Color.Transparent,
                headlineColor = MaterialTheme.colorScheme.onSurface,
                leadingIconColor = MaterialTheme.colorScheme.onSurface,
                trailingIconColor = MaterialTheme.colorScheme.onSurface,
            ),
            modifier = Modifier
        )
    }
}
