package app.zaldebex.player.ui.player

import androidx.compose.runtime.DisposableEffectResult

import app.zaldebex.player.MainActivity

class PlayerHostDisposable(
    isLive: Boolean,
    activity: MainActivity?,
    private val screen: Int,
) : DisposableEffectResult {
    override fun dispose() {
        // Screen 0 selects the player screen effect; every other value selects the system live one.
        when (screen) {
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
