/*
 * Suspend block that forwards the current search state, trimmed, to the search callback.
 */
package app.zaldebex.player.ui.vod

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

/** Catalogue search: trims the query and forwards it. */
internal class VodCatalogueSearchCollector(
    private val onCatalogueSearch: (String) -> Unit,
    private val searchQuery: MutableState<String>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A query of only spaces arrives as empty text.
        onCatalogueSearch(searchQuery.value.trim())
    }
}
