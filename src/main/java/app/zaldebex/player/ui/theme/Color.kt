package app.zaldebex.player.ui.theme

import androidx.compose.ui.graphics.Color

// Dark night-blue backgrounds, a cyan accent and a fire red, with light text that stays readable on
// every surface.
val DarkBackground = Color(0xFF061224)
val SurfaceDark = Color(0xFF0B1A2E)
val SurfaceElevated = Color(0xFF132840)
val PanelBorder = Color(0xFF1E3A56)
val CyanAccent = Color(0xFF22D3EE)
val CyanContainer = Color(0xFF0E4A5C)
val FireRed = Color(0xFFE50914)
val TextPrimary = Color(0xFFF1F5F9)
val TextSecondary = Color(0xFF94A3B8)
