/*
 * Builds a lazy list of poster tiles, one per ShelfItem, where a tap either calls onClick at once
 * or, on a selectable shelf, first selects the item and needs a second tap to confirm. The
 * selection MutableState is shared by all tiles, so selecting one tile unselects the rest. The
 * time of the selecting tap goes to checkSelection along with a callback that clears the
 * selection. On highlighted shelves the selected tile gets borders, higher elevation and an
 * animated details panel below it, which takes focus and is sized from the tile's measured height.
 */
package app.zaldebex.player.ui.main

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.border
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

/**
 * Adds one lazy list item per shelf item.
 */
class ShelfItemsContent(
    private val items: ArrayList<ShelfItem>,
    private val enabled: Boolean,
    private val selectable: Boolean,
    private val highlighted: Boolean,
    private val padding: Dp,
    private val onClick: (ShelfItem) -> Unit,
    private val selection: MutableState<ShelfItem?>
): (LazyListIntervalContent) -> Unit{
    /**
     * Each ShelfItem gets its own item call with no key, so the state remembered inside a tile
     * belongs to its position in the list.
     */
    override fun invoke(p1: LazyListIntervalContent): Unit = p1.run{
        var index = 0
        for (it in items) {
            item {
                // Lets the effect further down move focus into the details panel.
                val focusRequester = remember { FocusRequester() }
                // Shared with the tile Surface, so focused and hovered reflect that Surface's
                // focus and hover, not those of the outer selectable modifier, which is given null
                // here.
                val interactionSource = remember { MutableInteractionSource() }
                val focused = interactionSource.collectIsFocusedAsState().value
                val hovered = interactionSource.collectIsHoveredAsState().value
                // Time of the tap that selected this tile, or 0 after a confirming tap; it is
                // handed to checkSelection.
                val lastTap = remember { mutableLongStateOf(0L) }
                // Measured pixel height of the poster, written on each layout pass and used to
                // size the details panel.
                var heightPx by remember { mutableIntStateOf(0) }
                // Compared with ==, so any ShelfItem equal to the selected one shows as selected;
                // always false when selectable is off.
                val isSelected = selectable && selection.value == it

                Column(verticalArrangement = Arrangement.Center) {
                    // The poster takes the full available height and a width of two thirds of it,
                    // so a 300 px tall slot gives a 200 px wide tile. On highlighted shelves a
                    // selected tile gets both a 1 dp black border and a 2 dp primary border, while
                    // a tile that is only focused gets just the primary one.
                    Column(
                        modifier = Modifier
                            .padding(top = padding)
                            .padding(start = padding)
                            .fillMaxHeight()
                            .aspectRatio(
                                ratio = 2 / 3f,
                                matchHeightConstraintsFirst = true
                            )
                            .onGloballyPositioned { coordinates ->
                                heightPx = coordinates.size.height
                            }.then(
                                if (isSelected && highlighted) Modifier.border(1.dp, Color.Black, MaterialTheme.shapes.medium) else Modifier
                            ).then(
                                if ((isSelected || focused) && highlighted) Modifier.border(
                                    2.dp,
                                    MaterialTheme.colorScheme.primary,
                                    MaterialTheme.shapes.medium
                                ) else Modifier
                            ).then(
                                if (enabled) {
                                    // Only an enabled tile gets the selectable modifier with the
                                    // Tab role. On a selectable shelf the first tap selects the
                                    // tile and stamps the time, and a tap on the already selected
                                    // tile confirms by calling onClick, then clears the selection
                                    // and the stamp.
                                    Modifier
                                        .selectable(
                                            selected = isSelected,
                                            onClick = {
                                                if (selectable) {
                                                    if (isSelected) {
                                                        onClick(it)
                                                        selection.value = null
                                                        lastTap.longValue = 0
                                                    } else {
                                                        selection.value = it
                                                        lastTap.longValue = System.currentTimeMillis()
                                                    }
                                                } else onClick(it)
                                            },
                                            enabled = true,
                                            role = Role.Tab,
                                            interactionSource = null,
                                            indication = LocalIndication.current,
                                        )
                                } else Modifier
                                )
                    ) {
                        // Fills the poster and repeats the same select-then-confirm steps, guarded
                        // by enabled. It also owns the interaction source that drives focus and
                        // hover styling, and its tonal elevation rises to 2 dp when the shelf is
                        // highlighted and the tile is selected, focused or hovered.
                        Surface(
                            modifier = Modifier.fillMaxSize(),
                            tonalElevation = if ((isSelected || focused || hovered) && highlighted) 2.dp else 0.dp,
                            shape = MaterialTheme.shapes.medium,
                            onClick = {
                                if (enabled) {
                                    if (selectable) {
                                        if (isSelected) {
                                            onClick(it)
                                            selection.value = null
                                            lastTap.longValue = 0
                                        } else {
                                            selection.value = it
                                            lastTap.longValue = System.currentTimeMillis()
                                        }
                                    } else onClick(it)
                                }
                            },
                            enabled = enabled,
                            interactionSource = interactionSource
                        ) {
                            // The logo is shown only when it is non-null and non-empty; otherwise
                            // a colored placeholder is drawn.
                            if (it.logo?.isNotEmpty() == true) AsyncImage(
                                model = it.logo,
                                contentDescription = null,
                                contentScale = ContentScale.Crop,
                                modifier = Modifier.fillMaxSize()
                            )
                            else Box {
                                // The background color is derived from iStartSeed, and the label
                                // color below is computed with contrastOn from a color derived
                                // from the same seed.
                                Surface(
                                    modifier = Modifier.matchParentSize(),
                                    color = imageBackgroundColor(it.iStartSeed.toLong())
                                ) {}
                                Text(
                                    text = getImageAlias(it.iStartText),
                                    style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Black),
                                    color = contrastOn(imageBackgroundColor(it.iStartSeed.toLong())),
                                    modifier = Modifier.align(alignment = Alignment.Center)
                                )
                            }
                        }
                    }
                    // Selection timing, focus moves and the details panel exist only on
                    // highlighted shelves.
                    if (highlighted) {
                        // Keyed on isSelected, so it restarts whenever this tile is selected or
                        // unselected, which cancels the previous run. checkSelection gets the time
                        // of the selecting tap and a callback that clears the shared selection.
                        LaunchedEffect(key1 = isSelected){
                            checkSelection(
                                isSelected = isSelected,
                                lastTap = lastTap
                            ) { selection.value = null }
                        }
                        // Keyed on the selection and the focus, so it runs again when the item is
                        // selected or focused after entering composition. The focusRequester is
                        // attached only inside the visible details panel. requestFocus throws when
                        // the requester is unattached, so runCatching absorbs that.
                        LaunchedEffect(isSelected, focused){
                            if (isSelected || focused) {
                                runCatching { focusRequester.requestFocus() }
                            }
                        }
                        // The panel grows and fades in over 220 ms when the tile is selected, and
                        // shrinks and fades out over 180 ms when it is unselected.
                        AnimatedVisibility(
                            visible = isSelected,
                            enter = expandVertically(animationSpec = tween(220)) +
                                    fadeIn(animationSpec = tween(220)),
                            exit = shrinkVertically(animationSpec = tween(180)) +
                                    fadeOut(animationSpec = tween(180))
                        ) {
                            // The panel is its own focus group and carries the requester, so it is
                            // the target of the focus effect above.
                            Surface(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .focusGroup()
                                    .focusRequester(focusRequester)
                                    .padding(top = padding)
                                    .padding(horizontal = padding),
                                tonalElevation = 1.dp,
                                shape = MaterialTheme.shapes.medium,
                            ) {
                                // The height matches the poster minus the 16 dp taken by the 8 dp
                                // padding on top and bottom. At density 2, a 600 px poster gives
                                // 300 dp − 16 dp = 284 dp of scrollable text.
                                Property(
                                    label = stringResource(android.R.string.selectAll),
                                    text = it.iStartText,
                                    autoLines = true,
                                    modifier = Modifier
                                        .padding(8.dp)
                                        .height(with(LocalDensity.current) { heightPx.toDp() - 16.dp })
                                        .fillMaxWidth()
                                        .verticalScroll(rememberScrollState()),
                                )
                            }
                        }
                    }
                }
            }
            index++
        }
    }
}
