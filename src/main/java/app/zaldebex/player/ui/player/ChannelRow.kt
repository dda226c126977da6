/*
 * Lays out one channel entry as a weighted text column, with the channel name and an optional
 * program title, followed by an optional favorite star at the end. Both text colors switch to
 * onPrimary tones when selected and to onSurface tones otherwise. The caller supplies padding and
 * every font size, so this row has no sizing of its own apart from the star's start gap.
 */
package app.zaldebex.player.ui.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

@Composable
internal fun ChannelRow(
	itemPaddingH: Dp,
	itemPaddingV: Dp,
	isFavorite: Boolean,
	starFontSize: TextUnit,
	selected: Boolean,
	channelFontSize: TextUnit,
	channelName: String,
	programTitle: String,
	programFontSize: TextUnit
) {
	Row(
		modifier = Modifier.padding(horizontal = itemPaddingH, vertical = itemPaddingV),
		horizontalArrangement = Arrangement.Start,
		verticalAlignment = Alignment.CenterVertically
	) {
		// Weight 1f gives the column all the width the star leaves, so long names are cut with an
		// ellipsis instead of pushing the star out.
		Column(
			modifier = Modifier.weight(1f),
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start
		) {
			val textColor = if (selected) {
				MaterialTheme.colorScheme.onPrimary
			} else {
				MaterialTheme.colorScheme.onSurface
			}
			Text(
				text = channelName,
				color = textColor,
				fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
				overflow = TextOverflow.Ellipsis,
				maxLines = 1,
				style = MaterialTheme.typography.titleMedium.copy(
					fontSize = channelFontSize
				)
			)
			// A blank or whitespace-only title skips the second line, so the row is one text line
			// tall.
			if (programTitle.isNotBlank()) {
				// On a selected row the program title uses onPrimary at 0.82 alpha, which keeps it
				// softer than the channel name.
				val programColor = if (selected) {
					MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.82f)
				} else {
					MaterialTheme.colorScheme.onSurfaceVariant
				}
				Text(
					text = programTitle,
					color = programColor,
					overflow = TextOverflow.Ellipsis,
					maxLines = 1,
					style = MaterialTheme.typography.bodyLarge.copy(
						fontSize = programFontSize
					)
				)
			}
		}
		// The star uses one fixed color that does not change with selection or theme.
		if (isFavorite) {
			Text(
				text = "★",
				modifier = Modifier.padding(start = 8.dp),
				color = Color(0xFFFFC229),
				fontSize = starFontSize
			)
		}
	}
}
