/*
 * Calls ChannelScreen again with every argument it captured, so the screen can be recomposed later
 * from a stored function of composer and change flags. Only the composer is taken from the call's
 * own arguments. The second argument is not read, and the flag words passed on come from captured
 * values.
 */
package app.zaldebex.player.ui.channels

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.focus.FocusRequester

/**
 * The fields follow ChannelScreen's parameter list in order; changed1 holds the second flag word
 * and defaults holds the default-parameter mask.
 */
class `ChannelScreenKt$$ExternalSyntheticLambda20`(public val channels: List<Any?>, public val query: List<Any?>, public val selectedCategoryId: String?, public val selectedStreamId: Int?, public val selectedPlaylist: List<Any?>, public val onStreamClick: Function1<Any?, Unit>, public val onStreamLongClick: Function1<Any?, Unit>, public val onCategoryClick: Function1<Any?, Unit>, public val onFavoriteClick: Function1<Any?, Unit>, public val onCategoryLongClick: Function1<Any?, Unit>, public val custom: Boolean, public val onBack: Function0<Unit>, public val focusIndex: Int?, public val focusRequester: FocusRequester, public val onFocused: Function0<Unit>, public val onDismiss: Function0<Unit>, public val onStreamFocused: Function1<Any?, Unit>, public val onCategoryFocused: Function1<Any?, Unit>, public val streamDetails: Map<Any?, Any?>, public val onShowInfo: Function1<Any?, Unit>, public val onStreamOptions: Function1<Any?, Unit>, public val onRetry: Function0<Unit>, changed: Int, public val changed1: Int, public val defaults: Int, public val index: Int) : Function2<Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?) {
        val composer = p1 as ComposerImpl
        // Updater.updateChangedFlags rewrites each flag word before it goes back into
        // ChannelScreen, while the defaults mask is passed on unchanged.
        ChannelScreenKt.ChannelScreen(
            channels,
            query,
            selectedCategoryId,
            selectedStreamId,
            selectedPlaylist,
            onStreamClick,
            onStreamLongClick,
            onCategoryClick,
            onFavoriteClick,
            onCategoryLongClick,
            custom,
            onBack,
            focusIndex,
            focusRequester,
            onFocused,
            onDismiss,
            onStreamFocused,
            onCategoryFocused,
            streamDetails,
            onShowInfo,
            onStreamOptions,
            onRetry,
            composer,
            Updater.updateChangedFlags(1),
            Updater.updateChangedFlags(changed1),
            defaults,
        )
    }
}
