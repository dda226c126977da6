/*
 * Provides small Compose text helpers and a restart overlay; each helper wraps one Text call, and
 * QuickMenuRestarting stacks a MenuCyan spinner above a message. No function holds state, so each
 * renders only what its parameters pass in.
 */
package app.zaldebex.player.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Built from a packed ARGB Long; the restart overlay's spinner takes its color from here.
 */
val MenuCyan = Color(4280211174L)

@Composable
fun plainText(menu: String) {
    Text(menu)
}

@Composable
fun selectionText(label: String) {
    // The prefix is fixed, so an empty label still renders the prefix with its trailing space.
    Text("Sélection " + label)
}

@Composable
fun emptyText(message: String) {
    Text(message)
}

@Composable
fun menuLabel(label: String) {
    // onPrimary is the theme color Material pairs with primary-colored surfaces.
    Text(
        label,
        modifier = Modifier.padding(horizontal = 5.dp, vertical = 1.dp),
        color = MaterialTheme.colorScheme.onPrimary,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.labelSmall
    )
}

// Full-screen black overlay with a spinner and a message, shown while the player restarts.
@Composable
fun QuickMenuRestarting(msg: String) {
    // fillMaxSize with an opaque black background covers whatever lies beneath, so only the
    // spinner and message show.
    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black, RectangleShape),
        contentAlignment = Alignment.Center
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            CircularProgressIndicator(color = MenuCyan)
            Spacer(Modifier.height(18.dp))
            Text(msg, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}

private val unusedColor = Color(4280183807L)
