/*
 * Wraps as a no-argument function the posting of a SystemPlayerPostedTask onto a VideoView's
 * message queue. The task is built from one playback generation and its shared Compose states, so
 * it runs later on the view's thread instead of inside the caller.
 */
package app.zaldebex.player.ui.player

import android.widget.VideoView
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class PostToVideoViewAction(
    private val videoView: VideoView,
    private val generation: Int,
    private val videoRendered: MutableState<Boolean>,
    private val restartCounter: MutableIntState,
    private val hasVideoTrack: MutableState<Boolean?>,
    private val playbackUrl: State<String?>,
) : () -> Unit {
    override fun invoke() {
        // Exécute la tâche sur le fil de la VideoView.
        val postedTask: Runnable = SystemPlayerPostedTask(generation, videoRendered, restartCounter, hasVideoTrack, playbackUrl)
        videoView.post(postedTask)
    }
}
