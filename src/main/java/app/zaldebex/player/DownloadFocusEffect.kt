package app.zaldebex.player

import androidx.compose.ui.focus.FocusRequester
import app.zaldebex.player.utils.requestFocusSafely
import kotlinx.coroutines.CoroutineScope

// Kind 0 does nothing; any other kind requests focus on downloadFocus.
internal class DownloadFocusEffect(
    private val downloadFocus: FocusRequester,
    private val kind: Int,
) {
    /**
     * Called from a coroutine; the scope argument is not read here.
     */
    suspend fun invoke(scope: CoroutineScope) {
        if (kind != 0) downloadFocus.requestFocusSafely()
    }
}
