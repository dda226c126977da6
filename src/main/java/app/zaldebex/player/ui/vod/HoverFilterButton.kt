/*
 * Draws one pill-shaped filter button whose look follows two separate inputs. selected sets the
 * fill and text colour. Hover or focus sets the border colour, read from an interaction source
 * shared with the Surface. Either one makes the label bold.
 */
package app.zaldebex.player.ui.vod

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.zaldebex.player.ui.theme.PanelBorder
import app.zaldebex.player.ui.theme.SurfaceDark

/** Category filter button of the films row: filled when selected, outlined in the primary colour while hovered or focused. */
@Composable
fun HoverFilterButton(label: String, selected: Boolean, onClick: () -> Unit) {
  // remember keeps a single source across recompositions. A new source on each pass would drop the
  // hover and focus states already reported.
  val interaction = remember { MutableInteractionSource() }
  // Both states are observed because a pointer gives hover while D-pad navigation gives focus.
  val hovered by interaction.collectIsHoveredAsState()
  val focused by interaction.collectIsFocusedAsState()
  val highlighted = hovered || focused
  // Passing the interaction source makes the clickable Surface report its hover and focus into the
  // same source that is read above.
  Surface(
    onClick = onClick,
    shape = RoundedCornerShape(20.dp),
    color = if (selected) MaterialTheme.colorScheme.primary else SurfaceDark,
    border = BorderStroke(1.dp, if (highlighted) MaterialTheme.colorScheme.primary else PanelBorder),
    interactionSource = interaction
  ) {
    // The text colour follows only selected, while the weight also turns bold on hover or focus.
    // An unselected button under focus therefore still stands out.
    Text(
      label,
      color = if (selected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface,
      fontWeight = if (selected || highlighted) FontWeight.Bold else FontWeight.Normal,
      style = MaterialTheme.typography.labelLarge,
      modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp)
    )
  }
}
