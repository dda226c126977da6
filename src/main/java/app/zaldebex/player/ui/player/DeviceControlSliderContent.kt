/*
 * Wraps a DeviceControlSlider call as a composable function object, holding its icon, label,
 * value, range and change callback so the same arguments are passed each time it is invoked.
 */
package app.zaldebex.player.ui.player

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Recomposes [DeviceControlSlider] with its captured arguments.
 */
class DeviceControlSliderContent(
    private val icon: ImageVector,
    private val label: String,
    private val value: Float,
    private val range: ClosedFloatingPointRange<Float>,
    private val onValueChange: (Float) -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        DeviceControlSlider(
            icon,
            label,
            value,
            range,
            onValueChange,
        )
    }
}
