/*
 * Fills a lazy list with one item per element of list, each drawn by a CategoryShelfItemContent
 * built from the same list, map, callback and float.
 */
package app.zaldebex.player.ui.main

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.internal.ComposableLambdaImpl

/**
 * Content for [CategoryShelf]
 */
class CategoryShelfContent(
    private val list: List<Any?>,
    private val map: Map<Any?, Any?>,
    private val function: (Any?) -> Unit,
    private val float: Float
): (LazyListIntervalContent) -> Unit {
    /**
     * No key is given, so items are identified by position.
     */
    override fun invoke(content: LazyListIntervalContent) = content.items(
        count = list.size,
        key = null,
        contentType = { null },
        itemContent = ComposableLambdaImpl(CategoryShelfItemContent(list, map, function, float), true, -1091073711)
    )
}
