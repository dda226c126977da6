/*
 * Supplies two Compose row bodies from one three-argument function object, choosing by classId.
 * invoke casts its arguments to RowScope, Composer and the changed flags, then sends classId 0 to
 * the download label and any other classId to the watch history label. The captured object is a
 * State for the first and a WatchHistoryItem for the second, so a wrong pairing fails at its cast.
 */
package app.zaldebex.player

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Replay
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.zaldebex.player.data.local.WatchHistoryItem

// Button contents: the download/retry label (classId 0) or the resume/last-watched label of a watch history item
class MainActivityLambda28(
    private val classId: Int,
    private val captured: Any,
) : (Any?, Any?, Any?) -> Any {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any =
        when (classId) {
            // Only classId 0 reaches downloadLabel, and every other value falls through to
            // watchHistoryLabel.
            0 -> downloadLabel(p1 as RowScope, p2 as Composer, p3 as Int)
            else -> watchHistoryLabel(p1 as RowScope, p2 as Composer, p3 as Int)
        }

    fun downloadLabel(
        scope: RowScope,
        it: Composer,
        changed: Int,
    ) {
        // The body is skipped only when masking the flags with 0x11 leaves exactly 0x10 and the
        // composer allows skipping. For example, changed 0x10 can skip, while 0x11 or 0 always
        // redraws the label.
        if ((changed and 0x11) == 0x10 && it.skipping) {
            it.skipToGroupEnd()
        } else {
            // A non-null value in the state means the previous download failed
            Text(
                text = if ((captured as State<*>).value != null) "Réessayer" else "Télécharger",
                composer = it,
            )
        }
    }

    fun watchHistoryLabel(
        scope: RowScope,
        it: Composer,
        changed: Int,
    ) {
        if ((changed and 0x11) == 0x10 && it.skipping) {
            it.skipToGroupEnd()
        } else {
            // Icon, 7dp gap and text are emitted in that order inside the caller's row.
            Icon(
                imageVector = Icons.Rounded.Replay,
                contentDescription = null,
                composer = it,
            )
            Spacer(modifier = Modifier.width(7.dp), composer = it)
            // A saved position above zero gives the resume label, and zero gives the last-seen
            // one. For example, positionMs 0 with season 2 and episode 5 yields "DERNIER VU S2 ·
            // E5".
            Text(
                text = if ((captured as WatchHistoryItem).positionMs > 0L) {
                    "REPRENDRE S${(captured as WatchHistoryItem).seasonNumber} · E${(captured as WatchHistoryItem).episodeNumber}"
                } else {
                    "DERNIER VU S${(captured as WatchHistoryItem).seasonNumber} · E${(captured as WatchHistoryItem).episodeNumber}"
                },
                composer = it,
            )
        }
    }
}
