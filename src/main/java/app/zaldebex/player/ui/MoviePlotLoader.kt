/*
 * Fetches one movie's plot on the IO dispatcher and records it in the model's moviePlots map under
 * its id. The id is always removed from moviePlotJobs when the call ends, whether it succeeds,
 * fails or is cancelled.
 */
package app.zaldebex.player.ui

import app.zaldebex.player.data.repository.XtreamRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

internal class MoviePlotLoader(
    private val model: MainViewModel,
    private val id: Int,
    private val repository: XtreamRepository
) {
    suspend fun load() {
        try {
            val plot = withContext(Dispatchers.IO) {
                repository.getVodInfo(model.username, model.password, id)?.info?.plot
            }
            if (!plot.isNullOrBlank()) {
                // The map is replaced instead of modified: an empty map becomes a one-entry map,
                // and otherwise the entries are copied into a LinkedHashMap that keeps their
                // order.
                model.moviePlots = if (model.moviePlots.isEmpty()) {
                    mapOf(id to plot)
                } else {
                    LinkedHashMap(model.moviePlots).apply { put(id, plot) }
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // The plot is optional; a failed lookup leaves it unset.
        } finally {
            model.moviePlotJobs.remove(id)
        }
    }
}
