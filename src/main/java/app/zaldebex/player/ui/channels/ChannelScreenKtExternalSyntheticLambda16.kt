/*
 * Routes a selection callback by index. Index 1 handles a picked Category: it stores the category
 * id, clears name and passes the category to onSelected. Every other index handles a picked
 * LiveStream through ChannelScreen$selectChannel. The secondary constructor always builds the
 * category variant.
 */
package app.zaldebex.player.ui.channels

import androidx.compose.runtime.MutableState

import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.LiveStream

class `ChannelScreenKt$$ExternalSyntheticLambda16`(public val index: Int, public val selectedCategoryId: MutableState<Any?>, public val name: MutableState<Any?>, public val onSelected: Function1<Any?, Unit>) : Function1<Any?, Unit> {

    constructor(onSelected: Function1<Any?, Unit>, selectedCategoryId: MutableState<Any?>, name: MutableState<Any?>) :
        this(1, selectedCategoryId, name, onSelected)

    override fun invoke(p1: Any?) {
        when (this.index) {
            0 -> {
                val stream = p1 as LiveStream
                selectedCategoryId.value = stream.streamId
                ChannelScreenKt.`ChannelScreen$selectChannel`(onSelected, name, stream)
            }
            1 -> {
                val cat = p1 as Category
                selectedCategoryId.value = cat.categoryId
                // The earlier name is cleared before onSelected runs, so a fresh category starts
                // with no name value.
                name.value = null
                onSelected(cat)
            }
            else -> {
                val stream = p1 as LiveStream
                selectedCategoryId.value = stream.streamId
                ChannelScreenKt.`ChannelScreen$selectChannel`(onSelected, name, stream)
            }
        }
    }
}
