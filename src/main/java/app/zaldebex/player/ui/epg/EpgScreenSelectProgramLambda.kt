/*
 * Picks which program starts out selected in the EPG program list, writes it to the shared state
 * and then scrolls the list to it. It is a suspend block because scrollToItem suspends.
 */
package app.zaldebex.player.ui.epg

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import app.zaldebex.player.data.model.EpgProgram

/** Pick initial program: catch-up selection, then currently-airing, else first. */
private class EpgScreenSelectProgramLambda(
    private val displayedPrograms: List<EpgProgram>,
    private val selectedCatchupProgramStart: String?,
    private val now: Long,
    private val selectedProgram: MutableState<EpgProgram?>,
    private val programListState: LazyListState,
) : suspend () -> Unit {
    /** Pick initial program: catch-up selection, then currently-airing, else first. */
    override suspend fun invoke() {
        // The first rule that finds a program wins. A null catch-up start matches the first
        // program whose startTimestamp is also null.
        selectedProgram.value = displayedPrograms.firstOrNull {
            it.startTimestamp == selectedCatchupProgramStart
        } ?: displayedPrograms.firstOrNull {
            // Missing or unparsable timestamps become 0, so a program with neither time matches
            // only when now is 0.
            val start = it.startTimestamp?.toLongOrNull() ?: 0L
            val stop = it.stopTimestamp?.toLongOrNull() ?: 0L
            // The range includes both ends. With start 100 and stop 200, a now of 150 or 200
            // selects it.
            now in start..stop
        } ?: displayedPrograms.firstOrNull()
        // The value is null only when displayedPrograms is empty, and then nothing scrolls.
        selectedProgram.value?.let { prog ->
            val idx = displayedPrograms.indexOf(prog)
            if (idx >= 0) programListState.scrollToItem(idx)
        }
    }
}
