/*
 * Fills a lazy list with one item per entry of channels, and each item gets a key and a content
 * type from helper objects built over the same list. The per-row data and callbacks captured here
 * are handed to the item content for every row. They include stream details, the selected and
 * focused stream ids, selectedIndex and both focus requesters. With them each row can show its
 * state and react to clicks, long clicks, favorites, info, options and focus.
 */
package app.zaldebex.player.ui.channels

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.snapshots.`GlobalSnapshot$1$1$1`
import androidx.compose.ui.focus.FocusRequester
import androidx.datastore.core.`SimpleActor$1`

import app.zaldebex.player.`MainActivityKt$$ExternalSyntheticLambda26`

class `ChannelScreenKt$$ExternalSyntheticLambda4`(public val channels: List<Any?>, public val streamDetails: Map<Any?, Any?>, public val onStreamClick: Function1<Any?, Unit>, public val selectedStreamId: Int?, public val focusedStreamId: Int?, public val onStreamLongClick: Function1<Any?, Unit>, public val onFavoriteClick: Function1<Any?, Unit>, public val onStreamFocused: Function1<Any?, Unit>, public val onShowInfo: Function1<Any?, Unit>, public val onStreamOptions: Function1<Any?, Unit>, public val focusRequester: FocusRequester, public val selectedIndex: Int, public val listFocusRequester: FocusRequester) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        val lazyListScope = p1 as LazyListIntervalContent
        val keySelector = `MainActivityKt$$ExternalSyntheticLambda26`(2, 0.toByte())
        val list = channels
        // The count is read once here, so the number of items matches the list's size at the
        // moment this runs.
        val size = list.size
        val key = `SimpleActor$1`(keySelector, 5, list)
        val contentType = `GlobalSnapshot$1$1$1`(2, list)
        val itemContent = `ChannelScreenKt$LiveChannelsPanel$lambda$128$lambda$127$lambda$126$lambda$125$$inlined$itemsIndexed$default$3`(
            list, streamDetails, onStreamClick, selectedStreamId, focusedStreamId, onStreamLongClick, onFavoriteClick,
            onStreamFocused, onShowInfo, onStreamOptions, focusRequester, list, selectedIndex, listFocusRequester,
        )
        // The item content is wrapped in a ComposableLambdaImpl, so the lazy list can compose each
        // row as it is needed.
        lazyListScope.items(size, key, contentType, ComposableLambdaImpl(itemContent, true, -1091073711))
    }
}
