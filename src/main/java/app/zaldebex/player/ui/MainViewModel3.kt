/*
 * Holds suspend bodies for main-screen work: checking for, downloading and installing updates,
 * checking activation and then starting a sync, scrolling a list, delayed focus requests, tap
 * handling, and flow helpers that load a value into Compose state. The class keeps no state of its
 * own, and each method works only on what it is passed. Only case7 calls another method here: it
 * builds its flow from case8.
 */
package app.zaldebex.player.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.lifecycle.viewModelScope
import app.zaldebex.player.data.model.MovieInfo
import app.zaldebex.player.data.model.SeriesInfo
import app.zaldebex.player.utils.ActivationManager
import app.zaldebex.player.utils.ZaldebexRelease
import app.zaldebex.player.utils.requestFocusSafely
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.flow.internal.SendingCollector
import kotlinx.coroutines.withContext
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.ProducerScope
import kotlin.jvm.internal.Ref

@Suppress("ktlint:standard:max-line-length", "ktlint:standard:filename")
@OptIn(InternalCoroutinesApi::class)
class MainViewModel3 {

    /**
     * The result is stored in updateAvailable. A null manager stores null, and any exception
     * leaves the previous value unchanged.
     */
    suspend fun case0(model: MainViewModel) {
                try {
                    // A missing setting or value means updates are checked
                    val settings = model.appSettings
                    if (settings?.checkUpdates?.firstOrNull() == false) return

                    val manager = model.updateManager
                    // The update check runs on the IO dispatcher so it stays off the caller's
                    // thread.
                    val release = if (manager == null) null else withContext(Dispatchers.IO) {
                        manager.checkForUpdates()
                    }
                    model.updateAvailable = release
                } catch (_: Exception) {
                    // Silently fail update checks
                }
            }

    /**
     * Returns without doing anything when there is no update manager. Exceptions from
     * downloadAndInstall are not caught here and reach the caller.
     */
    suspend fun case1(release: ZaldebexRelease, model: MainViewModel) {
                val manager = model.updateManager ?: return
                withContext(Dispatchers.IO) {
                    manager.downloadAndInstall(release)
                }
            }

    suspend fun case2(model: MainViewModel, manager: ActivationManager) {
                val isActivated = withContext(Dispatchers.IO) {
                    model.checkActivation()
                }
                // The sync is launched in viewModelScope, so this method returns without waiting
                // for it, and the sync outlives the calling coroutine.
                if (isActivated) {
                    model.viewModelScope.launch {
                        manager.syncIfNeeded()
                    }
                }
            }

    suspend fun case3(state: MutableIntState, listState: LazyListState) {
        // A negative index skips scrolling; for example, -1 leaves the list where it is.
        if (state.intValue >= 0) {
            listState.animateScrollToItem(state.intValue)
        }
    }

    suspend fun case4(series: SeriesInfo?, focusRequester: FocusRequester) {
        if (series == null) return
        // Waits 500 ms before requesting focus, and any exception from the request is discarded.
        delay(500)
        try {
            focusRequester.requestFocusSafely()
        } catch (_: Exception) {}
    }

    suspend fun case5(impl: PointerInputScope, state: State<() -> Unit>) {
        // state.value is read on every tap, so the callback held at the moment of the tap is the
        // one run.
        impl.detectTapGestures(
            onTap = { state.value() }
        )
    }

    suspend fun case6(movie: MovieInfo?, focusRequester: FocusRequester) {
        if (movie == null) return
        delay(500)
        try {
            focusRequester.requestFocusSafely()
        } catch (_: Exception) {}
    }

    suspend fun case7(image: suspend () -> Flow<Any?>, state: MutableState<Any?>) {
                // Upstream errors are swallowed, so the state keeps its last value. Equal
                // consecutive values are not reassigned, and loading runs on IO while assignment
                // happens in the caller's context.
                flow { case8(this, image) }
                    .catch { }
                    .distinctUntilChanged()
                    .flowOn(Dispatchers.IO)
                    .collect { state.value = it }
            }

    suspend fun case8(collector: FlowCollector<Any?>, block: suspend () -> Flow<Any?>) {
            collector.emitAll(block())
        }

    /**
     * Drops the first value collected and forwards the rest; values a, b, c emit only b, c.
     */
    suspend fun case9(collector: FlowCollector<Any?>, flow: SharedFlow<Any?>) {
        val isFirst = Ref.BooleanRef()
        isFirst.element = true
        flow.collect { value ->
            if (isFirst.element) isFirst.element = false
            else collector.emit(value)
        }
    }

    suspend fun case10(coroutine: ProducerScope<Any?>, flow: ChannelFlow<Any?>) {
                // Each element is sent into the producer's channel, and collection suspends while
                // that channel cannot accept it.
                flow.collect { coroutine.send(it) }
            }

    suspend fun case11(collector: FlowCollector<Any?>, operator: ChannelFlow<Any?>) {
                operator.collect(collector)
            }

    suspend fun case12(flow: Flow<Any?>, collector: SendingCollector<Any?>) {
                flow.collect(collector)
            }

    suspend fun case13(value: Any?, collector: FlowCollector<Any?>) {
                collector.emit(value)
            }
}
