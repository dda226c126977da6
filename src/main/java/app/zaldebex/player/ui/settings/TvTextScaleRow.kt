/*
 * Draws the live TV text size row: a label for the current scale and two buttons that each report
 * a new scale through onChange without storing it. The caller must pass the stored value back as
 * value, or the label and the next click will not move. The rows argument only controls focus:
 * when it is non-null, neither button can take focus.
 */
package app.zaldebex.player.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.unit.dp

@Composable
fun TvTextScaleRow(value: Float, onChange: (Float) -> Unit, rows: TvSettingsRows? = null) {
    isDenseTv()
    Row(
        modifier = Modifier.padding(horizontal = 18.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            Icons.Filled.Tune,
            null,
            modifier = Modifier.size(28.dp),
            tint = MaterialTheme.colorScheme.primary
        )
        Spacer(Modifier.width(18.dp))
        Column(
            Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text("Taille texte TV direct", style = MaterialTheme.typography.titleMedium)
            Text(
                when {
                    // These bounds match the Petit button below, so 0.90 reads Petite, 1.00
                    // Normale, 1.15 Grande and 1.30 Très grande.
                    value < 0.95f -> "Petite"
                    value < 1.08f -> "Normale"
                    value < 1.22f -> "Grande"
                    else -> "Très grande"
                },
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        OutlinedButton(
            onClick = {
                onChange(
                    when {
                        // Steps one size down and wraps: 1.30 gives 1.15, 1.15 gives 1.00, 1.00
                        // gives 0.90, and anything under 0.95 gives 1.30.
                        value < 0.95f -> 1.30f
                        value < 1.08f -> 0.90f
                        value < 1.22f -> 1.00f
                        else -> 1.15f
                    }
                )
            },
            modifier = Modifier.focusProperties { canFocus = rows == null },
            content = {
            Text("Petit")
        })
        Spacer(Modifier.width(8.dp))
        // Taille hands the step to nextLiveOverlayTextScale, the same call that
        // LiveTextScaleSettingsRow makes.
        Button(
            onClick = { onChange(nextLiveOverlayTextScale(value)) },
            modifier = Modifier.focusProperties { canFocus = rows == null },
            content = {
            Text("Taille")
        })
    }
}
