/*
 * Undoes window changes when the player effect is disposed: puts back the saved screen brightness
 * and shows the status, navigation and caption bars again. Both steps are skipped when the
 * activity or its window is null.
 */
package app.zaldebex.player.ui.player

import android.app.Activity

import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

/**
 * DisposableEffectResult that restores window brightness and system-bar visibility
 * when the player screen leaves the composition.
 */
class BrightnessRestoreEffect(
    private val activity: Activity?,
    private val originalScreenBrightness: Float,
) : DisposableEffectResult {
    override fun dispose() {
        activity?.window?.let { window ->
            val layoutParams = window.attributes
            layoutParams.screenBrightness = originalScreenBrightness
            // The fetched attributes must be assigned back to the window, because editing the
            // LayoutParams alone does not apply the brightness.
            window.attributes = layoutParams
        }
        activity?.window?.let { window ->
            WindowCompat.getInsetsController(window, window.decorView).show(
                WindowInsetsCompat.Type.statusBars() or
                    WindowInsetsCompat.Type.navigationBars() or
                    WindowInsetsCompat.Type.captionBar(),
            )
            // Lets content lay out inside the system bars again instead of drawing behind them.
            WindowCompat.setDecorFitsSystemWindows(window, true)
        }
    }
}
