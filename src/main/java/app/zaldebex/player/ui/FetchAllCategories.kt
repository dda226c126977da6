package app.zaldebex.player.ui

import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Fetch all categories for the given playlist: save to cache, then load home data.
 *
 * @param pId The playlist id.
 * @param useCache When true, first serve UI from cache then refresh with server data.
 *                 When false, skip cache and load fresh data only.
 */
internal suspend fun MainViewModel.fetchAllCategories(pId: Int, useCache: Boolean) {
    val vm = this
    val playlistDao = vm.playlistDao
    try {
        var liveCategories: List<CategoryEntity> = emptyList()
        var vodCategories: List<CategoryEntity> = emptyList()
        var seriesCategories: List<CategoryEntity> = emptyList()

        // Step 1: When useCache is true, serve UI from cache first. When false, skip cache — load fresh data from server only.
        if (useCache && playlistDao != null) {
            // Load categories from cache
            liveCategories = playlistDao.getCachedCategories(pId, "live")?.firstOrNull() ?: emptyList()
            // Only the first emission of the cached flow is read. A null flow or no emission gives
            // an empty list.
            vodCategories = playlistDao.getCachedCategories(pId, "vod")?.firstOrNull() ?: emptyList()
            seriesCategories = playlistDao.getCachedCategories(pId, "series")?.firstOrNull() ?: emptyList()

            // Cached UI is shown only when live categories exist. VOD and series lists may still
            // be empty here.
            if (liveCategories.isNotEmpty()) {

                // Show the cached categories on the Main thread
                withContext(Dispatchers.Main) {
                    fetchHomeDataLists(vm, liveCategories, vodCategories, seriesCategories)
                }

                // Cancel any earlier home-data load so only one runs at a time. The server refresh
                // below replaces this one again.
                vm.homeDataLoadJob?.cancel()
                vm.homeDataLoadJob = vm.viewModelScope.launch(Dispatchers.IO) {
                    fetchHomeData(vm)
                }
            }
        }
        // Step 2: Fetch only categories from API (Live, VOD, Series)
        // Fetch categories in parallel for better performance
        val (newLiveCategories, newVodCategories, newSeriesCategories) = coroutineScope {
            val liveJob = async {
                try {
                    val response = vm.api.getLiveCategories()
                    if (response.isSuccessful) {
                        // A successful response with no body counts as an empty list.
                        response.body() ?: emptyList()
                    } else {
                        Log.e("Live categories network error: ${response.code()} - ${response.message()}")
                        emptyList()
                    }
                } catch (e: Exception) {
                    // Rethrow cancellation so cancelling the scope stops this call instead of
                    // being turned into an empty list.
                    if (e is kotlinx.coroutines.CancellationException) throw e
                    Log.e("Live categories network error: ${e.message}")
                    emptyList()
                }
            }

            val vodJob = async {
                try {
                    val response = vm.api.getVodCategories()
                    if (response.isSuccessful) {
                        response.body() ?: emptyList()
                    } else {
                        Log.e("VOD categories network error: ${response.code()} - ${response.message()}")
                        emptyList()
                    }
                } catch (e: Exception) {
                    if (e is kotlinx.coroutines.CancellationException) throw e
                    Log.e("VOD categories network error: ${e.message}")
                    emptyList()
                }
            }

            val seriesJob = async {
                try {
                    val response = vm.api.getSeriesCategories()
                    if (response.isSuccessful) {
                        response.body() ?: emptyList()
                    } else {
                        Log.e("Series categories network error: ${response.code()} - ${response.message()}")
                        emptyList()
                    }
                } catch (e: Exception) {
                    if (e is kotlinx.coroutines.CancellationException) throw e
                    Log.e("Series categories network error: ${e.message}")
                    emptyList()
                }
            }

            // Each request catches its own errors and returns an empty list, so one failing type
            // never cancels the other two.
            Triple(liveJob.await(), vodJob.await(), seriesJob.await())
        }

        // Use categories from server
        val finalLiveCategories = newLiveCategories
        val finalVodCategories = newVodCategories
        val finalSeriesCategories = newSeriesCategories

        // Serialize the cache saves and the UI update that uses their results
        vm.categoryOrderMutex.withLock {
            // Save only categories to cache
            val savedLiveCategories = vm.saveCategoriesToCache(pId, finalLiveCategories, "live")
            // Saves run one after another under the mutex, so two refreshes cannot interleave
            // their writes.
            val savedVodCategories = vm.saveCategoriesToCache(pId, finalVodCategories, "vod")
            val savedSeriesCategories = vm.saveCategoriesToCache(pId, finalSeriesCategories, "series")

            // Update the UI on Main only after all saves have completed
            withContext(Dispatchers.Main) {
                // The UI gets the lists returned by the saves, not the raw server lists.
                fetchHomeDataLists(vm, savedLiveCategories, savedVodCategories, savedSeriesCategories)
            }
        }

        // Replaces the load started from cache, so home data follows the freshly saved categories.
        vm.homeDataLoadJob?.cancel()
        vm.homeDataLoadJob = vm.viewModelScope.launch(Dispatchers.IO) {
            fetchHomeData(vm)
        }

    } catch (e: CancellationException) {
        // This catch must stay before the generic Exception catch, or cancellation would be
        // reported as a load failure.
        throw e
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { vm.mainViewModelTask(5, vm) }
    } catch (e: OutOfMemoryError) {
        // Free catalogue memory before reporting the failure
        vm.releaseCatalogueMemory()
        withContext(Dispatchers.Main) { vm.mainViewModelTask(6, vm) }
    } finally {
        // Always ensure loading state is false after operations complete
        if (!useCache) {
            withContext(Dispatchers.Main) { vm.mainViewModelTask(7, vm) }
        }
    }
}
