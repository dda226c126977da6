package app.zaldebex.player.ui.main

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.nativeKeyEvent
import android.view.KeyEvent as NativeKeyEvent

class HeaderKeyHandler : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        val nativeEvent = event.nativeKeyEvent
        // Repeat count 0 matches only the first press of a key, not auto-repeats.
        if (nativeEvent.action == NativeKeyEvent.ACTION_DOWN && nativeEvent.repeatCount == 0) {
            // The key code is read, but no key is consumed here.
            nativeEvent.keyCode
        }
        // Returning false lets the event continue to other key handlers.
        return false
    }
}
