/*
 * Bundles many no-argument actions into one Function0, where classId picks the branch and up to
 * two captured values are cast to what that branch needs. Some branches start view-model work in
 * viewModelScope, some cause UI effects such as navigation, focus, a toast or play/pause, and the
 * rest call a captured callback with an argument derived from the other capture. Every branch
 * returns Unit. A capture of the wrong type for the chosen classId throws ClassCastException only
 * when the action runs, not when it is built.
 */
package app.zaldebex.player

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.lifecycle.viewModelScope
import androidx.media3.exoplayer.ExoPlayer
import androidx.navigation.NavHostController
import app.zaldebex.player.data.local.WatchHistoryItem
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.data.model.Movie
import app.zaldebex.player.data.model.MovieInfo
import app.zaldebex.player.data.model.Season
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.MainViewModel3
import app.zaldebex.player.ui.player.SystemTrack
import app.zaldebex.player.utils.ZaldebexRelease
import app.zaldebex.player.utils.UpdateManager
import app.zaldebex.player.utils.requestFocusSafely
import kotlinx.coroutines.launch

class MainActivityLambda27(
    private val firstCapture: Any?,
    private val classId: Int,
    private val secondCapture: Any?
) : Function0<Any?> {

    /**
     * Builds the classId 3 variant from the list and the first focus requester.
     */
    constructor(list: List<*>, focusRequester: FocusRequester, otherFocusRequester: FocusRequester) :
        this(list, 3, focusRequester)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        when (classId) {
            0 -> {
                val viewModel = firstCapture as MainViewModel
                val release = secondCapture as ZaldebexRelease
                val updateManager: UpdateManager? = viewModel.updateManager
                // The update error is cleared only when an updateManager exists, and this happens
                // synchronously, before the launched work.
                if (updateManager != null) {
                    updateManager.clearUpdateError()
                }
                // launch returns at once, and the work runs in viewModelScope, so it is cancelled
                // with the view model.
                viewModel.viewModelScope.launch { MainViewModel3().case1(release, viewModel) }
                return Unit
            }
            1 -> {
                val viewModel = firstCapture as MainViewModel
                val navController = secondCapture as NavHostController
                val movieInfo = viewModel.movieInfo as MovieInfo?
                val movie: Movie? = movieInfo?.movieData
                // Does nothing when movieInfo is null or has no movieData.
                if (movie != null) {
                    val str = movie.name ?: "Film"
                    // preparePlayback runs before navigate in the same call, with the same
                    // fallback name that the route uses.
                    viewModel.preparePlayback(0L, str, movie.streamIcon)
                    val host = viewModel.host
                    val username = viewModel.username
                    val password = viewModel.password
                    val streamId = movie.streamId
                    val containerExtension = movie.containerExtension
                    // Missing parts get fixed defaults: name "Film" and extension "mp4". Example:
                    // stream 7 with no extension plays
                    // "<host>/movie/<username>/<password>/7.mp4", encoded into the route.
                    navController.navigate(
                        "player?url=" + Uri.encode(host + "/movie/" + username + "/" + password + "/" + streamId + "." +
                            (containerExtension ?: "mp4"))
                    )
                }
                return Unit
            }
            2 -> {
                val viewModel = firstCapture as MainViewModel
                val context = secondCapture as Context
                viewModel.viewModelScope.launch { viewModel.deactivatePlaylist() }
                // The toast is shown right away, before the launched deactivation has necessarily
                // finished. A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(context, "Playlist désactivée", 0).show()
                return Unit
            }
            3 -> {
                val list = firstCapture as List<*>
                val focusRequester = secondCapture as FocusRequester
                // Focus is requested only when the captured list has items.
                if (!list.isEmpty()) {
                    focusRequester.requestFocusSafely()
                }
                return Unit
            }
            4 -> {
                val function1 = firstCapture as Function1<LiveStream, Any?>
                val stream = secondCapture as LiveStream
                function1.invoke(stream)
                return Unit
            }
            5 -> {
                val function1 = firstCapture as Function1<WatchHistoryItem, Any?>
                val item = secondCapture as WatchHistoryItem
                function1.invoke(item)
                return Unit
            }
            6 -> {
                val function1 = firstCapture as Function1<Any?, Any?>
                val category = secondCapture as Category
                // The callback receives only categoryId, not the Category itself.
                function1.invoke(category.categoryId)
                return Unit
            }
            7 -> {
                val function1 = firstCapture as Function1<Boolean, Any?>
                val function0 = secondCapture as Function0<Any?>
                // function1 receives true before function0 runs.
                function1.invoke(true)
                function0.invoke()
                return Unit
            }
            8 -> {
                val function1 = firstCapture as Function1<Any?, Any?>
                // first() throws NoSuchElementException on an empty list, so this branch needs a
                // non-empty captured list.
                function1.invoke((secondCapture as List<*>).first())
                return Unit
            }
            9 -> {
                val function0 = firstCapture as Function0<Any?>
                val state = secondCapture as MutableIntState
                // Cycles 0 -> 4 -> 3, anything else back to 0
                state.intValue = when (state.intValue) {
                    0 -> 4
                    4 -> 3
                    else -> 0
                }
                // The callback runs after the state write.
                function0.invoke()
                return Unit
            }
            10 -> {
                val function0 = firstCapture as Function0<Any?>
                val player = secondCapture as ExoPlayer
                // function0 runs before the toggle. isPlaying is false while the player is
                // buffering, so a buffering player gets playWhenReady set to true instead of being
                // paused.
                function0.invoke()
                if (player.isPlaying) {
                    player.playWhenReady = false
                } else {
                    player.playWhenReady = true
                }
                return Unit
            }
            11 -> {
                val l = firstCapture as Long?
                val function1 = secondCapture as Function1<Long, Any?>
                // A null captured Long means the callback is not called.
                if (l != null) {
                    function1.invoke(l)
                }
                return Unit
            }
            12 -> {
                val function1 = firstCapture as Function1<Int, Any?>
                val track = secondCapture as SystemTrack
                // Only the track's index is passed on.
                function1.invoke(track.index)
                return Unit
            }
            else -> {
                // Any classId not matched above, including 13, takes this season branch.
                val season = firstCapture as Season
                val state = secondCapture as MutableState<Int>
                val seasonNumber = season.seasonNumber
                // A null seasonNumber stores 1.
                state.value = seasonNumber ?: 1
                return Unit
            }
        }
    }
}
