package app.zaldebex.player.ui.player

import androidx.compose.runtime.DisposableEffectResult

import app.zaldebex.player.MainActivity

class PlayerScreenInlinedDisposable(
    flag: Boolean,
    activity: MainActivity?,
    private val id: Int,
) : DisposableEffectResult {
    override fun dispose() {
        // Id 0 selects the player screen effect; every other id selects the system live one.
        when (id) {
            0 -> disposePlayerScreenEffect()
            else -> disposeSystemLivePlayerScreenEffect()
        }
    }

    // Neither effect has anything to clean up.
    private fun disposePlayerScreenEffect() {
    }

    private fun disposeSystemLivePlayerScreenEffect() {
    }
}
