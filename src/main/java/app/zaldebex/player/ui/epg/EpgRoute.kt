package app.zaldebex.player.ui.epg

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import app.zaldebex.player.ViewModelArgumentAction
import app.zaldebex.player.data.model.EpgProgram
import app.zaldebex.player.ui.MainViewModel

/**
 * The Replay tab ("epg"): the catch-up guide over the channels that keep an archive, with the
 * programmes of the selected one.
 */
@Composable
fun EpgRoute(model: MainViewModel, controller: NavHostController) {
    // Started once when the destination enters composition; the list is fetched once per session.
    LaunchedEffect(Unit) { model.fetchCatchupStreams() }
    val catchupStream = model.selectedCatchupStream
    // Only categories that contain at least one catch-up stream.
    val catchupCategories = model.categories.filter { category ->
        model.catchupStreams.any { it.categoryId == category.categoryId }
    }
    val selectChannel = remember(model) { ViewModelArgumentAction(model, 1) }
    val selectDay = remember(model) { ViewModelArgumentAction(model, 2) }
    // Plays the programme through the timeshift URL of its start and duration; nothing happens
    // without a selected channel or when no URL can be built.
    val openProgram = remember(catchupStream, model, controller) {
        { program: EpgProgram ->
            if (catchupStream != null) {
                model.startCatchupPlayback(catchupStream, program)?.also { playback ->
                    controller.navigate("player?url=" + Uri.encode(playback.url))
                }
            }
            Unit
        }
    }
    EPGScreen(
        // A missing stream or name falls back to the channel last opened in the guide.
        title = catchupStream?.name ?: model.selectedChannelName.orEmpty(),
        subtitle = catchupStream?.streamIcon ?: model.selectedChannelIcon.orEmpty(),
        programs = model.epgPrograms,
        isArchive = model.hasCatchupAvailable,
        // A missing stream or a null tvArchive counts as 0.
        showDetails = (catchupStream?.tvArchive ?: 0) > 0,
        // A tap on the time and title selects the programme, which the guide then highlights and
        // scrolls to; the rest of the row and ▶ open it.
        onProgramClick = { program -> model.selectedCatchupProgramStart = program.startTimestamp },
        categories = ArrayList(catchupCategories),
        streams = model.catchupStreams,
        selectedStreamId = catchupStream?.streamId,
        onStreamSelected = { stream -> selectChannel(stream) },
        focusedProgramStart = model.selectedCatchupProgramStart.orEmpty(),
        initialIndex = model.selectedCatchupDay,
        // The catch-up programme selected, with its day.
        onProgramSelected = { program, day ->
            model.selectedCatchupProgramStart = program.startTimestamp
            model.selectedCatchupDay = day
        },
        onDaySelected = { day -> selectDay(day) },
        // EPGScreen calls neither of these two.
        onPlayProgram = { },
        onOpenProgram = openProgram,
        onRefresh = { },
    )
}
