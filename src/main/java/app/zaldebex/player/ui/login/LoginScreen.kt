/*
 * Keeps four text fields in state local to the composable and hands their current values to
 * onLogin when the button is pressed. Nothing is checked or trimmed, so blank fields reach onLogin
 * as empty strings. The two text buttons only forward their callbacks, and the trial line at the
 * bottom appears only when both of its conditions hold.
 */
package app.zaldebex.player.ui.login

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Login to a provider account. onLogin gets username, password, playlist name and host URL,
 * in that order; onSkip opens the saved playlists and onOpenSettings the settings. Only an
 * active trial has remaining days to show.
 */
@Composable
fun LoginScreen(
    onLogin: (String, String, String, String) -> Unit,
    onSkip: () -> Unit,
    onOpenSettings: () -> Unit,
    trialProposalAvailable: Boolean,
    trialRemainingDays: Int?
) {
    // These states use remember, not rememberSaveable, so typed values survive recomposition but
    // are lost when the screen leaves composition or the activity is recreated.
    var name by remember { mutableStateOf("") }
    var host by remember { mutableStateOf("") }
    var username by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }

    // verticalScroll lets the form scroll when the screen is too short to show all of it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // One modifier is shared by all four fields, so they lay out alike.
        val fieldModifier = Modifier.fillMaxWidth().widthIn(max = 480.dp)
        // The placeholder shows only while the field is empty and is never submitted, so an
        // untouched field sends an empty name.
        OutlinedTextField(name, { name = it }, fieldModifier, label = { Text("Playlist Name") }, placeholder = { Text("MY PLAYLIST") }, singleLine = true)
        // The host goes to onLogin exactly as typed; no scheme or port is added.
        OutlinedTextField(host, { host = it }, fieldModifier, label = { Text("Host URL") }, placeholder = { Text("http://example.com:8080") }, singleLine = true)
        OutlinedTextField(username, { username = it }, fieldModifier, label = { Text("Username") }, singleLine = true)
        // PasswordVisualTransformation only masks what is displayed; the state and onLogin get the
        // plain text.
        OutlinedTextField(
            password, { password = it }, fieldModifier,
            label = { Text("Password") },
            visualTransformation = PasswordVisualTransformation(),
            singleLine = true
        )
        // The values are read when the click happens, so the latest input is sent, and each press
        // calls onLogin again.
        Button(onClick = { onLogin(username, password, name, host) }) {
            Text("Login & Save", fontSize = 18.sp, fontWeight = FontWeight.Bold)
        }
        TextButton(onClick = onSkip) {
            Text("Access Saved Playlists", color = MaterialTheme.colorScheme.primary)
        }
        TextButton(onClick = onOpenSettings) {
            Text("Paramètres", fontWeight = FontWeight.Bold)
        }
        // A non-null day count alone is not enough; without an available trial proposal the line
        // stays hidden.
        if (trialProposalAvailable && trialRemainingDays != null) {
            // The count is shown as given, including zero.
            Text("Essai : $trialRemainingDays jour(s) restant(s)", color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
