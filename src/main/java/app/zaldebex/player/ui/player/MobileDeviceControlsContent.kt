/*
 * Packs brightness, volume and their change callbacks into a function of Composer and Int that
 * draws MobileDeviceControls with them when invoked.
 */
package app.zaldebex.player.ui.player

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater

internal class MobileDeviceControlsContent(
    private val brightness: Float,
    private val volume: Float,
    private val onBrightnessChange: (Float) -> Unit,
    private val onVolumeChange: (Float) -> Unit,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, flags: Int) {
        // The incoming flags are ignored; the changed mask always comes from the constant 1.
        MobileDeviceControls(
            brightness = brightness,
            volume = volume,
            onBrightnessChange = onBrightnessChange,
            onVolumeChange = onVolumeChange,
            `$composer` = composer,
            `$changed` = Updater.updateChangedFlags(1),
        )
    }
}
