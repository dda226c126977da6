package app.zaldebex.player.ui.player

import androidx.compose.ui.input.key.KeyEvent

/**
 * KeyEvent predicate that returns true when the back key has been held for at least
 * 500 ms.
 */
val LongBackPressDetector: (KeyEvent) -> Boolean = { event ->
    val nativeEvent = event.nativeKeyEvent
    nativeEvent.keyCode == android.view.KeyEvent.KEYCODE_BACK &&
        (nativeEvent.eventTime - nativeEvent.downTime) >= 500
}
