/*
 * Holds a kind number and up to two untyped captured values; invoke switches on the kind and casts
 * those values to run one small body: observing activation, comparing datastore versions, bridging
 * a suspend block to a blocking wait, handing a raw SQLite connection to a lambda, updating
 * view-model or Compose state, searching, choosing subtitles, or starting the local playback
 * relay. A kind paired with values of the wrong types fails with ClassCastException when invoked.
 * Most branches return Unit; others return a Boolean, a Triple of search results or the relay's
 * local URL.
 */
package app.zaldebex.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.datastore.core.Data
import androidx.datastore.core.State
import androidx.lifecycle.viewModelScope
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import androidx.room.coroutines.RawConnectionAccessor
import androidx.sqlite.SQLiteConnection
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.EpgProgram
import app.zaldebex.player.data.model.MovieInfo
import app.zaldebex.player.data.model.SeriesInfo
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.player.SystemPlaybackRelay
import app.zaldebex.player.utils.ActivationManager
import app.zaldebex.player.utils.SearchText
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl.Companion.toHttpUrl

// Coroutine bodies used by AppNavigation and related code, selected by kind.
// Kinds 1 to 4 act on the receiver passed to invoke; the other kinds act on the captured values.
internal class AppNavigationEffect(
    private val kind: Int,
    private val viewModel: Any? = null,
    private val other: Any? = null,
) {
    suspend fun invoke(receiver: Any?): Any? {
        // For kinds 1 to 4 the subject comes from the call; every other kind ignores receiver and
        // uses the captured viewModel.
        val subject = if (kind in 1..4) receiver else viewModel
        return when (kind) {
            0 -> {
                val vm = subject as MainViewModel
                val manager = other as ActivationManager
                vm.viewModelScope.launch { vm.observeActivation(manager) }
                Unit
            }
            1 -> {
                val state = subject as State<*>
                // True only for a Data state whose version does not exceed the other state's
                // version; a non-Data subject yields false without reading other.
                state is Data<*> && state.version <= (other as State<*>).version
            }
            2 -> {
                // Retries runBlocking after an interruption until the result is available.
                val other = other as suspend CoroutineScope.() -> Any?
                val dispatcher =
                    (subject as CoroutineScope).coroutineContext[ContinuationInterceptor]!! as CoroutineDispatcher
                val deferred = CompletableDeferred<Any?>()
                // UNDISPATCHED runs the block on the calling thread up to its first suspension, so
                // a block that never suspends completes deferred before the loop and runBlocking
                // is skipped.
                GlobalScope.launch(dispatcher, CoroutineStart.UNDISPATCHED) {
                    try {
                        deferred.complete(other())
                    } catch (t: Throwable) {
                        deferred.completeExceptionally(t)
                    }
                }
                while (!deferred.isCompleted) {
                    try {
                        return runBlocking(dispatcher) { deferred.await() }
                    } catch (e: InterruptedException) {
                    }
                }
                // getCompleted returns the stored value or rethrows the exception the launched
                // block stored.
                deferred.getCompleted()
            }
            3 -> {
                // The lambda gets the accessor's raw connection and its result is returned
                // unchanged; kind 4 does the same.
                val other = other as (SQLiteConnection) -> Any?; val rawConnection: SQLiteConnection = (subject as RawConnectionAccessor).rawConnection
                other.invoke(rawConnection)
            }
            4 -> {
                val other = other as (SQLiteConnection) -> Any?; val rawConnection: SQLiteConnection = (subject as RawConnectionAccessor).rawConnection
                other.invoke(rawConnection)
            }
            5 -> {
                (subject as MutableState<Boolean>).value = false
                (other as MutableLongState).longValue = 0L
                Unit
            }
            6 -> {
                val vm = subject as MainViewModel; val m = other as MutableState<Boolean>; val live = vm.categories.restricted(m)
                val vod = vm.vodCategories.restricted(m)
                val series = vm.seriesCategories.restricted(m)
                // The comparisons must come before the assignments below, or every set would equal
                // itself and nothing would refetch. Example: turning the restriction off empties
                // all three sets, so a live set that held one id differs and fetchStreams reruns
                // if "-1" is selected.
                val liveSame = live == vm.parentalLiveCategoryIds
                val vodSame = vod == vm.parentalVodCategoryIds
                val seriesSame = series == vm.parentalSeriesCategoryIds
                vm.parentalLiveCategoryIds = live
                vm.parentalVodCategoryIds = vod
                vm.parentalSeriesCategoryIds = series
                // The "-1" category is filtered when fetched, so refetch it when its set changed.
                if (!liveSame && vm.selectedLiveCategoryId == "-1") vm.fetchStreams("-1")
                if (!vodSame && vm.selectedVodCategoryId == "-1") vm.fetchVodStreams("-1")
                if (!seriesSame && vm.selectedSeriesCategoryId == "-1") vm.fetchSeries("-1")
                Unit
            }
            7 -> { (subject as MainViewModel).epgPrograms = other as List<EpgProgram>; Unit }
            8 -> { (subject as MainViewModel).movieInfo = other as MovieInfo?; Unit }
            9 -> { (subject as MainViewModel).seriesInfo = other as SeriesInfo?; Unit }
            // Runs the same query over channels, movies and series, matching on name with 50 as
            // the third argument, and returns the three results in that order.
            10 -> { val ix = subject as MainViewModel.SearchIndex; val q = other as String; Triple(SearchText.search(ix.channels, q, 50) { it.name }, SearchText.search(ix.movies, q, 50) { it.name }, SearchText.search(ix.series, q, 50) { it.name }) }
            11 -> { (subject as String?)?.let { (other as MutableState<String>).value = it }; Unit }
            12 -> Unit
            13 -> {
                val code = subject as String; val disabled = code == "off"; val player = other as ExoPlayer; val builder = player.trackSelectionParameters
                    .buildUpon()
                    .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, disabled)
                // "off" disables text tracks; any other value is the preferred subtitle language.
                if (!disabled) builder.setPreferredTextLanguage(code)
                player.trackSelectionParameters = builder.build()
                Unit
            }
            else -> {
                // toHttpUrl throws IllegalArgumentException on a malformed URL and check throws
                // IllegalStateException once the relay is closed, both before anything is bound.
                val relay = subject as SystemPlaybackRelay; val okUrl = (other as MutableState<String>).value.toHttpUrl(); check(!relay.closed.get())
                // Binds on loopback only; port 0 lets the system pick a free port.
                relay.server.bind(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 8)
                val localUrl = relay.localUrl(okUrl)
                relay.startPath = localUrl.substringAfter(relay.server.localPort.toString())
                // Serving runs on the workers executor, so the URL returns without waiting for a
                // client.
                relay.workers.execute { relay.serve() }
                localUrl
            }
        }
    }

    // Ids of the parental categories in this list, or none while the restriction is off.
    private fun List<Category>.restricted(parental: MutableState<Boolean>) =
        if (!parental.value) emptySet() else filter { it.categoryName.isParentalCategory() }.map { it.categoryId }.toSet()
}
