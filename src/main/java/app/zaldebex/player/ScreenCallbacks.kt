/*
 * Holds four single-argument callbacks used by the navigation bar, the program guide, the category
 * picker and the live player, all in one class. Each constructor fixes kind and stores its
 * arguments in the slots first to sixth. invoke casts those slots back to the types that kind
 * needs. Kind 0 navigates by screen. Kind 1 fills a lazy list with program rows. Kind 2 applies a
 * chosen category and resets player state. Kind 3 is a disposable effect that keeps the screen on
 * and returns a dispose result built from the same states.
 */
package app.zaldebex.player

import android.app.Activity
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.snapshots.`GlobalSnapshot$1$1$1`
import androidx.compose.ui.focus.FocusRequester
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.EpgProgram
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.player.SystemLivePlayerDisposeResult
import app.zaldebex.player.ui.player.setPlayerScreenFlag
import app.zaldebex.player.ui.player.setPlayerScreenIndex
import com.skydoves.landscapist.glide.`GlideImage__GlideImageKt$GlideImage$5`
import okhttp3.OkHttpClient

/** Single-argument callbacks of several screens; [kind] selects which body runs. */
class ScreenCallbacks : Function1<Any?, Any?> {
    /**
     * Set once by the constructor, from 0 to 3, and read by invoke to choose a body.
     */
    @JvmField val kind: Int
    /**
     * Slots are read in each kind with the same layout its constructor wrote; reading them under
     * any other kind would fail at the unchecked casts.
     */
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val sixth: Any?
    @JvmField val third: Any?
    @JvmField val fourth: Any?
    @JvmField val fifth: Any?

    constructor(
        activity: Activity?,
        state: MutableIntState,
        state1: MutableState<*>,
        state2: MutableState<*>,
        client: OkHttpClient,
        state3: MutableState<*>
    ) {
        // Builds kind 3; the first MutableState goes to sixth and the second to third, and the
        // kind 3 branch reads them back the same way.
        this.kind = 3
        this.first = activity
        this.second = state
        this.sixth = state1
        this.third = state2
        this.fourth = client
        this.fifth = state3
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(argument: Any?): Any? {
        when (kind) {
            0 -> {
                // Kind 0 works like the route navigator in NavigationCallbacks, but also opens the
                // catch-up guide first when the target is the guide screen.
                val currentRoute = first as String?
                val model = second as MainViewModel
                val routes = third as Set<String>
                val controller = fourth as NavHostController
                val options = fifth as NavOptions
                val state = sixth as MutableState<Boolean>
                val screen = argument as Screen
                val route = screen.route
                if (currentRoute != route) {
                    // Runs only when the route actually changes, so choosing the guide while
                    // already on it does not reopen the catch-up guide.
                    if (screen == Screen.Guide) {
                        model.openCatchupGuide()
                    }
                    if (routes.contains(route)) {
                        setAppNavigationFlag(state, false)
                    }
                    controller.navigate(route, options)
                }
                return Unit
            }
            // Kind 1 is called with the LazyListIntervalContent of a lazy list and adds one row
            // for each program.
            1 -> {
                val programs = first as List<*>
                val program = second as EpgProgram?
                val function = third as Function1<*, *>
                val function1 = fourth as Function1<*, *>
                val function2 = fifth as Function1<*, *>
                val function3 = sixth as Function1<*, *>
                val content = argument as LazyListIntervalContent
                // The row count is the list size at the moment of the call, so an empty list adds
                // no rows.
                val size = programs.size
                // The content-type lambda is built from the same program list as the rows.
                val contentType = `GlobalSnapshot$1$1$1`(6, programs)
                // Each row's content receives the program list, the current program and the four
                // callbacks, so every row shares the same handlers.
                val itemContent = `GlideImage__GlideImageKt$GlideImage$5`(programs, program,
                    function, function1, function2, function3)
                // A null key makes the lazy list key rows by position, so a row's state follows
                // its index, not its program.
                content.items(size, null, contentType, ComposableLambdaImpl(itemContent, true, -632812321))
                return Unit
            }
            // Kind 2 handles a category tap from the picker.
            2 -> {
                val categories = first as List<Category>
                val onCategorySelected = second as Function1<Category, *>
                val selectedIndex = third as MutableIntState
                val playerIndex = fourth as MutableIntState
                val visible = sixth as MutableState<Boolean>
                val flagState = fifth as MutableState<Boolean>
                val category = argument as Category
                // indexOf returns -1 for a category not in the list, and maxOf clamps that to 0;
                // for example, a category absent from a list of five selects index 0.
                val index = maxOf(categories.indexOf(category), 0)
                (selectedIndex as ParcelableSnapshotMutableIntState).intValue = index
                onCategorySelected.invoke(category)
                // The selection is written before the callback runs; the player index is then
                // reset to 0 and both boolean states are cleared.
                setPlayerScreenIndex(0, playerIndex)
                visible.value = false
                setPlayerScreenFlag(flagState, false)
                return Unit
            }
            else -> {
                // Kind 3 is the effect that runs while the live player is shown.
                val activity = first as Activity?
                val state = second as MutableIntState
                val state1 = sixth as MutableState<*>
                val state2 = third as MutableState<*>
                val client = fourth as OkHttpClient
                val state3 = fifth as MutableState<*>
                // The effect scope is passed into the dispose result, which the effect returns to
                // the runtime.
                val scope = argument as DisposableEffectScope
                // 128 keeps the screen on while the player is shown
                activity?.window?.addFlags(128)
                // The dispose result gets the activity and every state and the client, so it can
                // act on them when the effect leaves.
                return SystemLivePlayerDisposeResult(scope, activity, state, state1, state2, client, state3)
            }
        }
    }

    /**
     * Builds kind 0; the three focus requesters are taken but not stored.
     */
    constructor(
        currentRoute: String?,
        model: MainViewModel,
        focusRequester: FocusRequester,
        focusRequester1: FocusRequester,
        focusRequester2: FocusRequester,
        routes: Set<String>,
        controller: NavHostController,
        options: NavOptions,
        state: MutableState<Boolean>
    ) {
        // Here sixth holds the boolean state, and the kind 0 branch reads it from there.
        this.kind = 0
        this.first = currentRoute
        this.second = model
        this.third = routes
        this.fourth = controller
        this.fifth = options
        this.sixth = state
    }

    /**
     * Builds kind 1, storing the programs, the current program and the four callbacks in order.
     */
    constructor(
        programs: List<*>,
        program: EpgProgram?,
        function: Function1<*, *>,
        function1: Function1<*, *>,
        function2: Function1<*, *>,
        function3: Function1<*, *>
    ) {
        this.kind = 1
        this.first = programs
        this.second = program
        this.third = function
        this.fourth = function1
        this.fifth = function2
        this.sixth = function3
    }

    /**
     * Builds kind 2 from the category list, the selection callback, two int states and two boolean
     * states.
     */
    constructor(
        categories: List<Category>,
        function: Function1<Category, *>,
        state: MutableIntState,
        state1: MutableIntState,
        state2: MutableState<Boolean>,
        state3: MutableState<Boolean>
    ) {
        this.kind = 2
        this.first = categories
        this.second = function
        this.third = state
        this.fourth = state1
        // The first boolean state goes to sixth and the second to fifth; kind 2 reads sixth as the
        // visibility flag and fifth as the player-screen flag.
        this.sixth = state2
        this.fifth = state3
    }
}
