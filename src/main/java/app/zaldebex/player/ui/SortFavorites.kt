/*
 * Orders favorites by descending score; sortedWith is stable, so equal scores keep their input
 * order.
 */
package app.zaldebex.player.ui

import app.zaldebex.player.data.local.FavoriteChannel

fun sortFavorites(
    favorites: List<FavoriteChannel>,
    scores: Map<String, Int>,
    playlistId: Int?,
): List<FavoriteChannel> {
    return favorites.sortedWith(compareByDescending<FavoriteChannel> {
        // Playlist 3, stream 42 gives key "3:42"; a missing key scores 0.
        scores["$playlistId:${it.streamId}"] ?: 0
    })
}
