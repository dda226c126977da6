package app.zaldebex.player.ui.settings

import androidx.compose.foundation.clickable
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
 * A null checked shows a chevron instead of a switch (or nothing when showMenu is false). A
 * non-null checked shows a Switch bound to that value.
 */
@Composable
fun SettingsRow(icon: ImageVector, label: String, value: String?, checked: Boolean? = null, showMenu: Boolean = true, onClick: () -> Unit) {
    SettingsRows {
        ListItem(
            leadingContent = {
                Icon(
                    icon, null,
                    tint = MaterialTheme.colorScheme.primary,
                    modifier = Modifier.size(28.dp).padding(top = 2.dp)
                )
            },
            headlineContent = { Text(label) },
            supportingContent = {
                value?.let { Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall) }
            },
            trailingContent = {
                when {
                    // The Switch ignores the new value it receives and only calls onClick, so
                    // onClick must flip the state itself. A tap on the rest of the row does the same.
                    checked != null -> Switch(checked, { onClick() })
                    showMenu -> Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null)
                }
            },
            colors = ListItemDefaults.colors(
                containerColor = Color.Transparent,
                headlineColor = MaterialTheme.colorScheme.onSurface,
                leadingIconColor = MaterialTheme.colorScheme.onSurface,
                trailingIconColor = MaterialTheme.colorScheme.onSurface,
            ),
            modifier = Modifier.clickable(onClick = onClick)
        )
    }
}
