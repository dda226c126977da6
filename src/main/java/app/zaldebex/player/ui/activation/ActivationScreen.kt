/*
 * Keeps the typed code and a busy flag in remembered state and disables the button while a request
 * runs. ActivationManager.onActivated reports its outcome through onResult. On success, the
 * licence and then the trial are read back from the manager in a coroutine and passed to the
 * callbacks; on failure, a toast is shown.
 */
package app.zaldebex.player.ui.activation

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.zaldebex.mob.R
import app.zaldebex.player.utils.ActivationManager
import app.zaldebex.player.utils.LicenseAccess
import app.zaldebex.player.utils.TrialAccess
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Activation of this device with the licensing service. A typed code is sent as the activation
 * key; with no code the device asks to be activated by its id alone. When the service grants, the
 * new licence and trial go to the callbacks; otherwise the refusal is shown and nothing changes.
 */
@Composable
fun ActivationScreen(
    activationManager: ActivationManager,
    onActivationChanged: (LicenseAccess) -> Unit,
    onTrialChanged: (TrialAccess) -> Unit = {},
    onBack: (() -> Unit)? = null
) {
    // Used for the toast and passed to onActivated.
    val context = LocalContext.current
    // This scope belongs to the composition, so leaving the screen cancels any launch still
    // pending.
    val scope = rememberCoroutineScope()
    // remember keeps the code across recompositions, but not across a configuration change.
    var code by remember { mutableStateOf("") }
    var isActivating by remember { mutableStateOf(false) }

    // The flag is cleared for both outcomes, so the button becomes usable again after any answer.
    val onResult: (Boolean) -> Unit = { activated ->
        isActivating = false
        if (activated) {
            scope.launch {
                onActivationChanged(activationManager.getLicenseAccess())
                onTrialChanged(activationManager.getTrialAccess())
            }
        } else {
            // The same message covers every false result, whether it came from a wrong code or a
            // failed connection.
            Toast.makeText(context, "Activation impossible : vérifiez les identifiants ou la connexion", Toast.LENGTH_LONG).show()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Decorative image; a null contentDescription makes screen readers skip it.
        Image(
            painter = painterResource(id = R.drawable.zaldebex_icon_uhd),
            contentDescription = null,
            modifier = Modifier.size(96.dp)
        )
        // Letters, digits and spaces only, upper-cased as they are typed.
        OutlinedTextField(
            value = code,
            onValueChange = { typed ->
                code = typed.filter { it.isLetterOrDigit() || it.isWhitespace() }.uppercase(Locale.ROOT)
            },
            label = { Text("Code d'activation") },
            singleLine = true,
            modifier = Modifier.widthIn(max = 420.dp)
        )
        // A code made only of spaces counts as none. Spaces inside a code are sent as typed, so
        // "AB 12" keeps its space.
        Button(
            onClick = {
                isActivating = true
                val key = code.ifBlank { null }
                scope.launch { activationManager.onActivated(context, adKey = key, onResult = onResult) }
            },
            enabled = !isActivating
        ) {
            // The label shows the busy state for as long as isActivating is true.
            Text(if (isActivating) "ACTIVATION…" else "ACTIVER")
        }
        // The back button appears only when the caller supplies onBack.
        if (onBack != null) {
            TextButton(onClick = onBack) {
                Text("← RETOUR")
            }
        }
    }
}
