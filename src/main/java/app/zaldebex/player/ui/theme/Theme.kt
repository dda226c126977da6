/*
 * Defines the app's only dark Material 3 color scheme and applies it, together with the app
 * Typography, through MaterialTheme to any wrapped content. The focusGlow modifier marks a focused
 * element with a white 4 dp rounded border and a cyan shadow. When the element is not focused, it
 * returns the modifier unchanged.
 */
package app.zaldebex.player.ui.theme

import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Maps the app color constants onto Material roles. outlineVariant reuses PanelBorder at 65%
 * alpha, so it draws as a fainter version of outline.
 */
val DarkColorScheme = darkColorScheme(
    primary = CyanAccent,
    onPrimary = DarkBackground,
    primaryContainer = CyanContainer,
    onPrimaryContainer = TextPrimary,
    secondary = TextSecondary,
    onSecondary = DarkBackground,
    tertiary = FireRed,
    onTertiary = TextPrimary,
    background = DarkBackground,
    onBackground = TextPrimary,
    surface = SurfaceDark,
    onSurface = TextPrimary,
    surfaceVariant = SurfaceElevated,
    onSurfaceVariant = TextSecondary,
    outline = PanelBorder,
    outlineVariant = PanelBorder.copy(alpha = 0.65f)
)

@Composable
fun ZaldeBexTheme(
    content: @Composable () -> Unit
) {
    // Always use a dark theme with our custom colors.
    val colorScheme = DarkColorScheme

    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}

/**
 * The border and the shadow share a 12 dp corner shape, so the cyan glow follows the same rounded
 * outline as the white border.
 */
fun Modifier.focusGlow(focused: Boolean): Modifier = if (focused) {
    this
        .border(
            width = 4.dp,
            color = Color.White,
            shape = RoundedCornerShape(12.dp)
        )
        .shadow(
            elevation = 12.dp,
            shape = RoundedCornerShape(12.dp),
            ambientColor = CyanAccent,
            spotColor = CyanAccent
        )
} else {
    this
}
