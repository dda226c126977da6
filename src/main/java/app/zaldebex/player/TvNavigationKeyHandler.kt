/*
 * Turns one input callback into a result: kinds 0 and 1 map a D-pad key event to a consumed flag,
 * while kind 2 forwards a Boolean to filter.
 */
package app.zaldebex.player

import android.view.KeyEvent
import androidx.compose.ui.input.pointer.PointerInteropFilter

// Kind 0: LEFT is consumed and RIGHT calls onMoveToContent. Kind 1: LEFT calls onMoveToContent.
// Kind 2: passes disallow-intercept requests on to the PointerInteropFilter.
internal class TvNavigationKeyHandler private constructor(
    private val kind: Int,
    private val onMoveToContent: (() -> Unit)?,
    var filter: PointerInteropFilter?,
) : Function1<Any?, Any> {
    constructor(kind: Int, onMoveToContent: (() -> Unit)?) : this(kind, onMoveToContent, null)
    constructor() : this(2, null, null)

    override fun invoke(event: Any?): Any {
        if (kind == 2) {
            val disallow = event as Boolean
            filter?.disallowIntercept = disallow
            return Unit
        }
        val native = (event as androidx.compose.ui.input.key.KeyEvent).nativeKeyEvent
        // Only the first key-down counts; key-ups and auto-repeats from a held key return false
        // and pass through.
        if (native.action != KeyEvent.ACTION_DOWN || native.repeatCount != 0) return false
        return when (native.keyCode) {
            // Consumed only when onMoveToContent exists, because the safe call gives null without
            // it and the event then passes on.
            KeyEvent.KEYCODE_DPAD_LEFT -> if (kind == 0) true else onMoveToContent?.invoke() != null
            KeyEvent.KEYCODE_DPAD_RIGHT -> if (kind == 0) onMoveToContent?.invoke() != null else false
            else -> false
        }
    }
}
