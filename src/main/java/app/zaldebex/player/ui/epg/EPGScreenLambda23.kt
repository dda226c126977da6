/*
 * Adds one lazy list entry per element of items, each drawn by EPGScreenLambda6 with the selected
 * index, the list and the click callback. No key is given, so entries are identified by position,
 * and an empty list adds none.
 */
package app.zaldebex.player.ui.epg

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.foundation.lazy.`LazyListScope$items$1`
import androidx.compose.runtime.internal.ComposableLambdaImpl

class EPGScreenLambda23(
    @JvmField val selectedIndex: Int,
    @JvmField val items: List<*>,
    @JvmField val onItemClick: Function1<*, *>
) : (LazyListIntervalContent) -> Unit {

    override fun invoke(content: LazyListIntervalContent) {
        val size = items.size
        val itemContent = EPGScreenLambda6(selectedIndex, items, onItemClick)
        val composable = ComposableLambdaImpl(itemContent, true, -264831880)
        content.items(size, null, `LazyListScope$items$1`.INSTANCE, composable)
    }
}
