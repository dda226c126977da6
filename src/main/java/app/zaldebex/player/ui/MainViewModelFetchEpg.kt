/*
 * Three suspend extensions on MainViewModel fetch a stream's EPG listings through the repository
 * with the view model's username and password, differing only in which repository call they make.
 */
package app.zaldebex.player.ui

import app.zaldebex.player.data.model.EpgProgram

suspend fun MainViewModel.fetchFullEpg(streamId: Int): List<EpgProgram> {
    // A missing repository or a null response yields an empty list, so callers get no null.
    val repository = repository ?: return emptyList()
    return repository.getFullEpg(username, password, streamId)?.epgListings ?: emptyList()
}

suspend fun MainViewModel.fetchSimpleDataTableEpg(streamId: Int): List<EpgProgram> {
    val repository = repository ?: return emptyList()
    return repository.getSimpleDataTable(username, password, streamId)?.epgListings ?: emptyList()
}

suspend fun MainViewModel.fetchShortEpg(streamId: Int): List<EpgProgram> {
    val repository = repository ?: return emptyList()
    return repository.getShortEpg(username, password, streamId)?.epgListings ?: emptyList()
}
