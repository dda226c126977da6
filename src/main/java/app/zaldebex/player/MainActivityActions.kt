/*
 * Bundles several no-argument UI callbacks into one Function0: classId picks which branch runs,
 * and the three slots hold that branch's captured values, cast back to the branch's expected types
 * on each invoke. The branches start activation in the view model's scope, open the player for the
 * next catchup program or for a live stream, hide a dialog and a panel, reset selections, start a
 * playlist, or open an episode. The slot order given to the primary constructor must match the
 * casts in the chosen branch, or invoke fails with a ClassCastException. Every branch returns Unit
 * except the catchup branch, which returns whether it navigated.
 */
package app.zaldebex.player

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import app.zaldebex.player.data.local.Playlist
import app.zaldebex.player.data.local.WatchHistoryItem
import app.zaldebex.player.data.model.EpgProgram
import app.zaldebex.player.data.model.Episode
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.ui.CatchupPlayback
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.utils.ActivationManager
import kotlinx.coroutines.launch

class MainActivityActions(
    private val slot0: Any?,
    private val slot1: Any?,
    private val slot2: Any?,
    private val classId: Int,
) : Function0<Any> {
    /**
     * Stores the model in slot0 and the stream in slot1, swapping the parameter order, because
     * branch 2 reads them from those slots.
     */
    constructor(
        stream: LiveStream?,
        model: MainViewModel,
        controller: NavHostController,
    ) : this(model, stream, controller, 2)

    override fun invoke(): Any {
        return when (classId) {
            0 -> {
                val model = slot0 as MainViewModel
                val manager = slot1 as ActivationManager
                val context = slot2 as Context
                // launch returns at once, so this branch ends before activation finishes; the
                // outcome arrives later through model::onActivationResult, with no ad key passed.
                model.viewModelScope.launch { manager.onActivated(context, adKey = null, onResult = model::onActivationResult) }
                Unit
            }
            1 -> {
                val model = slot0 as MainViewModel
                val controller = slot1 as NavHostController
                val route = slot2 as String
                // playback stays null unless there is a catchup stream, an active program with a
                // parseable start and a later program, and any missing piece makes this branch
                // return false.
                var playback: CatchupPlayback? = null
                val stream = model.activeCatchupStream
                if (stream != null) {
                    val active = model.activeCatchupProgram
                    if (active != null) {
                        val programs: List<EpgProgram> = model.epgPrograms
                        val start = active.startTimestamp?.toLongOrNull()
                        // Next catchup program: the earliest one starting after the active program.
                        val program = if (start != null) {
                            // Programs whose start does not parse are dropped, and minByOrNull
                            // keeps the first of equal starts; with the active start at 1000 and
                            // candidates at 900, 1800 and 1200, the filter keeps 1800 and 1200 and
                            // 1200 is chosen.
                            programs.asSequence()
                                .filter { candidate ->
                                    val candidateStart = candidate.startTimestamp?.toLongOrNull()
                                    candidateStart != null && candidateStart > start
                                }
                                .minByOrNull { candidate -> candidate.startTimestamp?.toLongOrNull() ?: Long.MAX_VALUE }
                        } else {
                            null
                        }
                        if (program != null) {
                            // startCatchupPlayback may itself return null, which is treated the
                            // same as finding no next program.
                            playback = model.startCatchupPlayback(stream, program)
                        }
                    }
                }
                if (playback != null) {
                    // Uri.encode lets the stream URL travel as a single query argument; popUpTo
                    // with inclusive removes every back-stack entry up to and including route
                    // before the new player entry is pushed.
                    controller.navigate("player?url=" + Uri.encode(playback.url)) {
                        popUpTo(route) { inclusive = true }
                    }
                    true
                } else {
                    false
                }
            }
            2 -> {
                val stream = slot1 as LiveStream?
                val model = slot0 as MainViewModel
                val controller = slot2 as NavHostController
                // A null stream leaves navigation untouched; otherwise playback is prepared before
                // the URL is built and the player opened.
                if (stream != null) {
                    model.prepareLivePlayback(stream)
                    val url = model.liveUrlFor(stream.streamId, stream.directSource)
                    controller.navigate("player?url=" + Uri.encode(url))
                }
                Unit
            }
            3 -> {
                val onClose = slot0 as () -> Unit
                val dialogVisible = slot1 as MutableState<Boolean>
                val panelVisible = slot2 as MutableState<Boolean>
                // Both flags are cleared before onClose runs, so the caller already sees them
                // hidden.
                dialogVisible.value = false
                panelVisible.value = false
                onClose()
                Unit
            }
            4 -> {
                val firstSelection = slot0 as MutableState<Any?>
                val secondSelection = slot1 as MutableState<Any?>
                val reloadCounter = slot2 as MutableIntState
                firstSelection.value = null
                secondSelection.value = null
                // Both selections go back to null, and raising the counter by one changes observed
                // state even when the selections were already null.
                reloadCounter.intValue = reloadCounter.intValue + 1
                Unit
            }
            5 -> {
                @Suppress("UNCHECKED_CAST") val onPlay = slot0 as (Playlist) -> Unit
                @Suppress("UNCHECKED_CAST") val playlist = slot1 as Playlist
                @Suppress("UNCHECKED_CAST") val importError = slot2 as MutableState<String?>
                // The playlist is handed on first, and only then is any earlier import error
                // cleared.
                onPlay(playlist)
                importError.value = null
                Unit
            }
            else -> {
                val onEpisodeClick = slot0 as (Episode) -> Unit
                val episode = slot1 as Episode
                val item = slot2 as WatchHistoryItem
                // The episode's own season wins; only when it is null is the history item's season
                // used, so an episode with a null season and a history item with season 3 is
                // passed on with season 3.
                onEpisodeClick(episode.copy(season = episode.season ?: item.seasonNumber))
                Unit
            }
        }
    }
}
