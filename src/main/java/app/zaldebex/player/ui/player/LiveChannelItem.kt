/*
 * Renders one live channel row in a lazy list from parallel lists that share the row's index. The
 * invoke extension reads the name, selection, favorite flag and program title for that index. It
 * then picks the container colour and border from the selection, the edition and whether the
 * category column is active, and passes the text to ChannelRow inside a rounded Surface. Focus and
 * click behaviour come from the two top-level helpers below.
 */
package app.zaldebex.player.ui.player

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

import app.zaldebex.player.ui.theme.SurfaceDark

/** Single row in the live channel list: channel name plus optional program title. */
internal class LiveChannelItem(
    private val items: List<String>,
    private val selectedIndex: Int,
    private val favoriteStates: List<Boolean>,
    private val programTitles: List<String?>,
    private val isMobileEdition: Boolean,
    private val onChannelSelected: (Int) -> Unit,
    private val categoryColumnActive: Boolean,
    private val itemPaddingH: Float,
    private val itemPaddingV: Float,
    private val starFontSize: TextUnit,
    private val channelFontSize: TextUnit,
    private val programFontSize: TextUnit
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // Only items is indexed directly and throws if the index is past its end; the other two
        // lists use getOrNull, so when they are shorter the row shows as not favorite with an
        // empty program.
        val name = items[index]
        val selected = index == selectedIndex
        // Comparing with true turns a missing entry (null) into false.
        val favorite = favoriteStates.getOrNull(index) == true
        // A null or missing title becomes an empty string, and surrounding spaces are dropped, so
        // "  News " becomes "News".
        val program = programTitles.getOrNull(index)?.trim().orEmpty()
        // Selected rows use the primary colour at an alpha set by edition and column: mobile 0.5
        // with the category column active, otherwise 1; other editions 0.42 or 0.76.
        val containerColor =
            if (selected) {
                MaterialTheme.colorScheme.primary.copy(
                    alpha =
                        if (isMobileEdition) {
                            if (categoryColumnActive) 0.5f else 1f
                        } else {
                            if (categoryColumnActive) 0.42f else 0.76f
                        }
                )
            } else {
                // Every unselected row gets the same translucent dark surface, whatever the
                // edition.
                SurfaceDark.copy(alpha = 0.45f)
            }
        // Both modifiers are wrapped in remember, keyed on their inputs, so the focus properties
        // and click lambda are rebuilt only when the edition, callback or index changes.
        val rowModifier =
            Modifier.fillMaxWidth()
                .focusProperties(
                    remember(isMobileEdition) { liveChannelFocusProperties(isMobileEdition) }
                )
                .clickable(
                    onClick = remember(onChannelSelected, index) { liveChannelClick(index, onChannelSelected) }
                )
        // The selected row is outlined only while the category column is not active.
        Surface(
            modifier = rowModifier,
            shape = RoundedCornerShape(10.dp),
            color = containerColor,
            border =
                if (selected && !categoryColumnActive) {
                    // The mobile edition draws a thicker white outline, while other editions use a
                    // thin primary-coloured one.
                    if (isMobileEdition) {
                        BorderStroke(2.dp, Color.White)
                    } else {
                        BorderStroke(1.dp, MaterialTheme.colorScheme.primary)
                    }
                } else {
                    // A null border draws no outline.
                    null
                }
        ) {
            // The horizontal and vertical padding arrive as plain floats and are turned into dp
            // here.
            ChannelRow(
                itemPaddingH = itemPaddingH.dp,
                itemPaddingV = itemPaddingV.dp,
                isFavorite = favorite,
                starFontSize = starFontSize,
                selected = selected,
                channelFontSize = channelFontSize,
                channelName = name,
                programTitle = program,
                programFontSize = programFontSize,
            )
        }
    }
}

/** Rows take focus in the mobile edition only (as the category rows do). */
internal fun liveChannelFocusProperties(isMobileEdition: Boolean) = FocusCanFocusSetter(isMobileEdition)

/** A row's click: reports the row's index. */
internal fun liveChannelClick(index: Int, onChannelSelected: (Int) -> Unit): () -> Unit = ChannelSelectAction(index, onChannelSelected)
