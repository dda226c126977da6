/*
 * Fills a lazy list interval with one entry per element of items, each drawn by
 * NavHostKt$NavHost$14 over items and state. Variant 0 adds the entries without keys, so they are
 * identified by position. Any other variant supplies a key built from PosterPreloaderLambda0(21),
 * so entries keep their identity when the list is reordered.
 */
package app.zaldebex.player.ui.epg

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.snapshots.`GlobalSnapshot$1$1$1`
import androidx.datastore.core.`SimpleActor$1`
import androidx.navigation.compose.`NavHostKt$NavHost$14`

import app.zaldebex.player.ui.PosterPreloaderLambda0

class EPGScreenLambda21(
    @JvmField val items: List<*>,
    @JvmField val state: MutableState<*>,
    @JvmField val variant: Int
) : (LazyListIntervalContent) -> Unit {

    override fun invoke(content: LazyListIntervalContent) {
        when (variant) {
            0 -> {
                val size = items.size
                val contentType = `GlobalSnapshot$1$1$1`(4, items)
                val itemContent = `NavHostKt$NavHost$14`(items, state, 1)
                content.items(size, null, contentType, ComposableLambdaImpl(itemContent, true, -632812321))
            }
            else -> {
                val keySelector = PosterPreloaderLambda0(21)
                val size = items.size
                val key = `SimpleActor$1`(keySelector, 9, items)
                val contentType = `GlobalSnapshot$1$1$1`(19, items)
                val itemContent = `NavHostKt$NavHost$14`(items, state, 2)
                content.items(size, key, contentType, ComposableLambdaImpl(itemContent, true, -632812321))
            }
        }
    }
}
