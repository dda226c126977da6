/*
 * Passes the currently selected stream, if there is one, to onSelected; action 3 also requires a
 * positive tvArchive, and a null selection does nothing for every action.
 */
package app.zaldebex.player.ui.channels

import androidx.compose.runtime.MutableState

import app.zaldebex.player.data.model.LiveStream

class SelectedStreamAction(public val onSelected: Function1<LiveStream, Unit>, public val selectedStream: MutableState<LiveStream?>, public val action: Int) : Function0<Unit> {
    override fun invoke() {
        when (this.action) {
            // Actions 0 to 2 and any value outside 0 to 3 behave alike.
            0, 1, 2 -> {
                val stream = selectedStream.value
                stream?.let { onSelected(it) }
            }
            3 -> {
                // Only streams that offer a TV archive are passed on
                val stream = selectedStream.value?.takeIf { (it.tvArchive ?: 0) > 0 }
                // A tvArchive of null or 0 leaves stream null, so onSelected is not called; a
                // value of 1 or more lets the stream through.
                stream?.let { onSelected(it) }
            }
            else -> {
                val stream = selectedStream.value
                stream?.let { onSelected(it) }
            }
        }
    }
}
