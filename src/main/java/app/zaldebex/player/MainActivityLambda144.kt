/*
 * Captures the arguments of one of three composable calls so the call can be replayed later with a
 * new composer. The constructor chosen fixes the variant and how the arguments are spread over the
 * shared slots. invoke reads p1 as the composer and ignores p2. It then casts each slot back in
 * the order its constructor stored it, and passes a fixed constant through
 * Updater.updateChangedFlags as the change flags. A slot's type depends on the variant, so a read
 * with the wrong cast throws ClassCastException.
 */
package app.zaldebex.player

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.focus.FocusRequester
import androidx.navigation.NavDestination
import app.zaldebex.player.ui.main.MainMenuScreenKt
import app.zaldebex.player.ui.search.SearchScreenKt

/**
 * Restart lambda shared by three composables: [variant] 0 calls TvSideNavigation, 1 calls
 * HeaderSection and 2 calls SearchScreen. Captured values are kept in slots and cast back on use.
 */
class MainActivityLambda144 : Function2<Any?, Any?, Any?> {
    /**
     * Set once by the constructor to 0, 1 or 2; invoke treats any value other than 0 and 1 as the
     * search call.
     */
    val variant: Int
    /**
     * Holds the destination for variant 0, the second action for variant 1 and the query for
     * variant 2.
     */
    val first: Any?
    val second: Any?
    val third: Any?
    val fourth: Function<*>?
    val flag: Boolean
    /**
     * Holds a focus requester for variants 0 and 1, but the third list for variant 2.
     */
    val sixth: Any?
    val seventh: Any?
    val eighth: Any?
    val ninth: Function<*>?

    constructor(
        destination: NavDestination?, screens: List<*>?, extraScreens: List<*>?, onNavigate: Function1<*, *>?,
        flag: Boolean, focusRequester: FocusRequester?, contentFocusRequester: FocusRequester?, value: Long?,
        action: Function0<*>?, flags: Int
    ) {
        this.variant = 0
        this.first = destination
        this.second = screens
        this.third = extraScreens
        this.fourth = onNavigate
        this.flag = flag
        this.sixth = focusRequester
        this.seventh = contentFocusRequester
        this.eighth = value
        this.ninth = action
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val unit = Unit
        when (variant) {
            0 -> {
                val composer = p1 as ComposerImpl
                // Each variant hands its own fixed constant to updateChangedFlags for the replayed
                // call.
                val changedFlags = Updater.updateChangedFlags(197041)
                MainActivityKt.TvSideNavigation(
                    first as NavDestination?, second as List<*>?, third as List<*>?, fourth as Function1<*, *>?,
                    flag, sixth as FocusRequester?, seventh as FocusRequester?, eighth as Long?,
                    ninth as Function0<*>?, composer, changedFlags
                )
                return unit
            }
            1 -> {
                val composer = p1 as ComposerImpl
                val changedFlags = Updater.updateChangedFlags(7)
                MainMenuScreenKt.HeaderSection(
                    ninth as Function0<*>?, first as Function0<*>?, second as Function0<*>?, third as Function0<*>?,
                    fourth as Function0<*>?, seventh as Function0<*>?, flag, sixth as FocusRequester?,
                    eighth as Function0<*>?, composer, changedFlags
                )
                return unit
            }
            else -> {
                val composer = p1 as ComposerImpl
                val changedFlags = Updater.updateChangedFlags(1)
                SearchScreenKt.SearchScreen(
                    first as String?, fourth as Function1<*, *>?, second as List<*>?, third as List<*>?,
                    sixth as List<*>?, flag, seventh as Function1<*, *>?, eighth as Function1<*, *>?,
                    ninth as Function1<*, *>?, composer, changedFlags
                )
                return unit
            }
        }
    }

    constructor(
        query: String?, onQueryChange: Function1<*, *>?, firstList: List<*>?, secondList: List<*>?,
        thirdList: List<*>?, flag: Boolean, firstHandler: Function1<*, *>?, secondHandler: Function1<*, *>?,
        thirdHandler: Function1<*, *>?, flags: Int
    ) {
        this.variant = 2
        this.first = query
        // onQueryChange goes into fourth, not second, and is passed back as SearchScreen's second
        // argument.
        this.fourth = onQueryChange
        this.second = firstList
        this.third = secondList
        this.sixth = thirdList
        this.flag = flag
        this.seventh = firstHandler
        this.eighth = secondHandler
        this.ninth = thirdHandler
    }

    constructor(
        firstAction: Function0<*>?, secondAction: Function0<*>?, thirdAction: Function0<*>?,
        fourthAction: Function0<*>?, fifthAction: Function0<*>?, sixthAction: Function0<*>?, flag: Boolean,
        focusRequester: FocusRequester?, seventhAction: Function0<*>?, flags: Int
    ) {
        this.variant = 1
        // The first action goes into ninth and the rest move up one slot, matching the order in
        // which invoke passes them to HeaderSection.
        this.ninth = firstAction
        this.first = secondAction
        this.second = thirdAction
        this.third = fourthAction
        this.fourth = fifthAction
        this.seventh = sixthAction
        this.flag = flag
        this.sixth = focusRequester
        this.eighth = seventhAction
    }
}
