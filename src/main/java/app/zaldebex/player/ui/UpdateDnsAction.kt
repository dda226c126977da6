/*
 * Applies one change to a MainViewModel, picked by the integer kind, with provider as the value
 * for every branch. Kinds 0 and 6 to 10 write app settings. Kind 1 and the fallback branch hide or
 * unhide a category type for the current playlist. Kinds 2 and 3 set or clear a detected live
 * format. Kinds 4 and 5 run a series or film search off the main thread and store the result list
 * on the view model.
 */
package app.zaldebex.player.ui

import android.util.Log
import app.zaldebex.player.data.local.HiddenCategory
import app.zaldebex.player.data.repository.XtreamRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class UpdateDnsAction(private val viewModel: MainViewModel, private val provider: String, private val kind: Int) {
    suspend fun run() {
            when (kind) {
                0 -> {
                    viewModel.appSettings?.setDnsProvider(provider)
                    // The repository is rebuilt only when a host is known, so the new provider
                    // value takes effect immediately. With an empty host, only the stored setting
                    // changes.
                    if (viewModel.host.isNotEmpty()) {
                        viewModel.repository = XtreamRepository(viewModel.host, provider, viewModel.appContext)
                    }
                }
                1 -> {
                    val pid = viewModel.currentPlaylistId.value ?: return
                    // Here provider names a category type. For example, "vod" hides every loaded
                    // VOD category. Any other string gives an empty list, and nothing is written.
                    val cats = when (provider) {
                        "live" -> viewModel.categories
                        "vod" -> viewModel.vodCategories
                        "series" -> viewModel.seriesCategories
                        else -> emptyList()
                    }
                    if (cats.isNotEmpty()) {
                        viewModel.playlistDao?.insertHiddenCategories(cats.map {
                            HiddenCategory(it.categoryId, pid, provider)
                        })
                    }
                }
                2 -> viewModel.appSettings?.setDetectedLiveFormat(provider, "hls")
                3 -> viewModel.appSettings?.setDetectedLiveFormat(provider, null)
                4 -> {
                    // Waits 300 ms before searching. If the coroutine is cancelled during this
                    // pause, the search never starts.
                    delay(300)
                    try {
                        viewModel.seriesCatalogueSearch = withContext(Dispatchers.Default) {
                            // The third argument is 1 here and 0 in the film branch.
                            searchFound(
                                viewModel, provider, 1,
                            )
                        }
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        Log.w("ZaldebexSearch", "series search failed: ${e.javaClass.simpleName}")
                        viewModel.seriesCatalogueSearch = emptyList()
                    } catch (e: OutOfMemoryError) {
                        viewModel.releaseCatalogueMemory()
                        viewModel.setError("Bibliothèque trop volumineuse pour la mémoire de cet appareil")
                        viewModel.seriesCatalogueSearch = emptyList()
                    }
                }
                5 -> {
                    delay(300)
                    try {
                        viewModel.vodCatalogueSearch = withContext(Dispatchers.Default) {
                            searchFound(
                                viewModel, provider, 0,
                            )
                        }
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        Log.w("ZaldebexSearch", "film search failed: ${e.javaClass.simpleName}")
                        viewModel.vodCatalogueSearch = emptyList()
                    } catch (e: OutOfMemoryError) {
                        Log.w("ZaldebexSearch", "film search: out of memory")
                        viewModel.releaseCatalogueMemory()
                        viewModel.setError("Bibliothèque trop volumineuse pour la mémoire de cet appareil")
                        viewModel.vodCatalogueSearch = emptyList()
                    }
                }
                6 -> viewModel.appSettings?.setLiveStreamFormat(provider)
                7 -> viewModel.appSettings?.setNetworkBuffer(provider)
                8 -> viewModel.appSettings?.setParentalPin(provider)
                9 -> viewModel.appSettings?.setPlayerEngine(provider)
                10 -> viewModel.appSettings?.setPreferredSubtitleLang(provider)
                else -> {
                    // This is the reverse of kind 1. Any kind outside 0 to 10 removes every hidden
                    // entry of type provider for the current playlist.
                    val pid = viewModel.currentPlaylistId.value ?: return
                    viewModel.playlistDao?.deleteAllHiddenByType(pid, provider)
                }
            }
        }
}
