/*
 * Shows a scrollable diagnostics panel for the live player. It renders each piece of shared
 * playback state as one French text line, followed by device version info and fixed notes. The
 * height is capped at 360 dp, and the column scrolls past that.
 */
package app.zaldebex.player.ui.player

import android.os.Build
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class SystemLivePlayerStatusContent(
    private val connected: MutableState<Boolean>,
    private val statusText: State<String?>,
    private val pictureWidth: MutableIntState,
    private val pictureHeight: MutableIntState,
    private val pictureMode: MutableState<SystemPictureMode>,
    private val reconnectCount: MutableIntState,
    private val bufferPercent: MutableIntState
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        val scroll = rememberScrollState()
        Column(
            Modifier
                .heightIn(max = 360.dp)
                .verticalScroll(scroll),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Lost connectivity overrides whatever statusText holds; no status yet shows nothing.
            Text("État : ${if (!connected.value) "Réseau indisponible" else statusText.value.orEmpty()}")
            // A width of zero or less counts as no detected picture. Once the width is positive,
            // the height is printed as it is; for example, 1920 and 1080 give 1920 × 1080.
            Text("Image : ${if (pictureWidth.intValue > 0) "${pictureWidth.intValue} × ${pictureHeight.intValue}" else "Non détectée"}")
            Text("Format : ${pictureMode.value.label}")
            // The divisor 3 is fixed text and matches the three-attempt limit used in the retry
            // panel.
            Text("Reconnexions : ${reconnectCount.intValue} / 3")
            // A negative bufferPercent means no buffer level was reported. Zero and above print as
            // a percentage, so 45 gives 45 %.
            Text(
                "Tampon annoncé : ${if (bufferPercent.intValue >= 0) "${bufferPercent.intValue} %" else "Non communiqué"} " +
                    "(indicatif en direct)"
            )
            // These values come from the running device on each composition, not from playback
            // state.
            Text("Android ${Build.VERSION.RELEASE} · API ${Build.VERSION.SDK_INT}")
            Text("Sur les anciennes box, HTTPS et les codecs dépendent du firmware. Une erreur réseau seule ne prouve pas un problème de certificat.")
            Text("Aucun changement automatique de moteur. ExoPlayer reste sélectionnable dans Réglages → Lecture.")
        }
    }
}
