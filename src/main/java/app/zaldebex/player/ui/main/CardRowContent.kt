/*
 * Builds the content lambda for one horizontal row of cards inside a BoxWithConstraints. In grid
 * mode it fits a whole number of cards into the measured width. Otherwise it shows a scrolling
 * strip with 24dp side padding. Each card passes its own item to onItemClick and sets the shared
 * focusState to true when it gains focus, so the caller can tell that this row holds focus.
 */
package app.zaldebex.player.ui.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

fun CardRowContent(
    useGrid: Boolean,
    cardWidth: Dp,
    spacing: Dp,
    hasVerticalPadding: Boolean,
    items: ArrayList<Any>,
    highlight: Boolean,
    alternate: Boolean,
    onItemClick: (Any) -> Unit,
    focusState: MutableState<Boolean?>,
): @Composable BoxWithConstraintsScope.() -> Unit = {
    // In grid mode the cards share the available width evenly.
    val itemWidth: Dp? = if (useGrid) {
        val available = maxWidth
        // The width plus one spacing is divided by one card's width plus spacing and rounded. For
        // example, maxWidth 400dp, cardWidth 120dp and spacing 10dp give 410/130 = 3.15, so 3
        // cards, each (400 - 20) / 3 ≈ 126.7dp wide. Because the count is rounded, a card can end
        // up narrower than cardWidth. coerceAtLeast(1) keeps the later division from dividing by
        // zero in a very narrow box.
        val count = ((available + spacing) / (cardWidth + spacing)).roundToInt().coerceAtLeast(1)
        (available - spacing * (count - 1)) / count.toFloat()
    } else null
    val rowState = rememberLazyListState()
    val rowFling = wholeCardFling(rowState, useGrid)

    LazyRow(
        state = rowState,
        contentPadding = PaddingValues(
            horizontal = if (useGrid) 0.dp else 24.dp,
            vertical = if (hasVerticalPadding) 4.dp else 0.dp
        ),
        horizontalArrangement = Arrangement.spacedBy(spacing),
        flingBehavior = rowFling
    ) {
        items(items = items) { item ->
            Box {
                ContentCard(
                    item = item,
                    isHighlighted = highlight,
                    modifier = when {
                        // The branches are checked in order, so a grid width always wins over the
                        // alternate full-height layout, and that wins over the fixed landscape
                        // width.
                        itemWidth != null -> Modifier.width(itemWidth)
                        alternate -> Modifier.fillParentMaxHeight()
                        hasVerticalPadding -> Modifier.width(ContentCardTokens.landscape.width)
                        else -> Modifier
                    },
                    onClick = { onItemClick(item) },
                    onFocusChanged = { isFocused ->
                        if (isFocused) {
                            // Only gaining focus is reported here; losing focus never writes
                            // false, so any reset must happen elsewhere.
                            focusState.value = true
                        }
                    }
                )
            }
        }
    }
}
