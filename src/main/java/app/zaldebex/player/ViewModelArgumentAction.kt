/*
 * Runs one of four MainViewModel actions on a single untyped argument, chosen by operation:
 * finding a stream's index by live URL, selecting a catch-up stream, setting the catch-up day, or
 * updating the search query. Each branch casts the argument to the type it expects, so a
 * mismatched argument throws ClassCastException. Only the URL lookup returns a value; the other
 * branches change view-model state and return Unit.
 */
package app.zaldebex.player

import androidx.lifecycle.viewModelScope
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.ui.MainViewModel
import kotlinx.coroutines.launch

/**
 * operation picks which view-model action this callback performs on its single argument.
 */
class ViewModelArgumentAction(@JvmField val model: MainViewModel, @JvmField val operation: Int) : Function1<Any?, Any?> {

    override fun invoke(argument: Any?): Any? {
        var index = 0
        // This one empty list is used to clear the EPG programs and all three search result lists.
        val list = emptyList<Nothing>()
        when (operation) {
            0 -> {
                // Index of the stream whose live URL matches, or -1.
                val url = argument as String
                // Streams are scanned in order and the first match wins, so duplicate URLs resolve
                // to the earliest index. Example: with streams A, B and C and the URL of B, the
                // result is 1; with no match it is -1.
                val iterator = model.streams.iterator()
                while (true) {
                    if (iterator.hasNext()) {
                        val stream = iterator.next() as LiveStream
                        if (model.liveUrlFor(stream.streamId, stream.directSource) != url) {
                            index++
                            continue
                        }
                    } else {
                        index = -1
                    }
                    return index
                }
            }
            1 -> {
                val stream = argument as LiveStream
                val current = model.selectedCatchupStream
                // Switching channel resets the catch-up selection.
                if (current == null || current.streamId != stream.streamId) {
                    model.selectedCatchupProgramStart = null
                    model.selectedCatchupDay = 1
                    model.epgPrograms = list
                }
                // The new stream is assigned only after the check, because the comparison above
                // reads the previous selection. Reselecting the same streamId keeps the day and
                // programs but still refetches the EPG.
                model.selectedCatchupStream = stream
                model.setSelectedChannelIcon(stream.streamIcon)
                model.setSelectedChannelName(stream.name)
                model.fetchEpg(stream.streamId, stream.epgChannelId)
                return Unit
            }
            2 -> {
                model.selectedCatchupDay = argument as Int
                return Unit
            }
            else -> {
                val query = argument as String
                model.searchQuery = query
                val searchJob = model.searchJob
                // Any running search is cancelled first, whether the new query is searched or
                // cleared.
                searchJob?.cancel(null)
                // Queries shorter than two characters clear all three result lists and switch
                // indexing off. For example, "a" clears the results and "ab" starts a search.
                if (query.length < 2) {
                    model.searchResultsChannels = list
                    model.searchResultsMovies = list
                    model.searchResultsSeries = list
                    model.setSearchIndexing(false)
                } else {
                    // The new job is stored so that the next query can cancel it.
                    model.searchJob = model.viewModelScope.launch { model.search(query) }
                }
                return Unit
            }
        }
    }
}
