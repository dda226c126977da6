/*
 * Draws one settings section as a scrolling column: a title, then the rows that the section string
 * selects. Nearly all state arrives as parameters, and each change goes back out through the
 * matching callback for the caller to store. The account section is the exception, because it
 * reads relay modes, servers and labels from RelayAccess itself and saves the chosen mode and
 * server through RelayAccess. It keeps the shown choice in local remembered state so the label
 * updates at once.
 */
package app.zaldebex.player.ui.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import app.zaldebex.player.utils.RelayAccess
import app.zaldebex.player.utils.SecureConnection

@Composable
internal fun SettingsScreenContent(
    section: String,
    defaultSubtitle: String,
    onDefaultSubtitle: (String) -> Unit,
    engine: String,
    onEngine: (String) -> Unit,
    liveFormat: String,
    onLiveFormat: (String) -> Unit,
    buffer: String,
    onBuffer: (String) -> Unit,
    dns: String,
    onDns: (String) -> Unit,
    onManageLists: () -> Unit,
    autoLogin: Boolean,
    onAutoLogin: (Boolean) -> Unit,
    updatesEnabled: Boolean,
    onUpdatesEnabled: (Boolean) -> Unit,
    interfaceTitle: String,
    onInterfaceTitle: (String) -> Unit,
    showHomeBanner: Boolean,
    onShowHomeBanner: (Boolean) -> Unit,
    showContinueWatching: Boolean,
    onShowContinueWatching: (Boolean) -> Unit,
    showTopDocumentaries: Boolean,
    onShowTopDocumentaries: (Boolean) -> Unit,
    liveTextScale: Float,
    onLiveTextScale: (Float) -> Unit,
    parentalControl: Boolean,
    onParentalControl: (Boolean) -> Unit,
    parentalPin: String,
    onParentalPin: (String) -> Unit,
    onCheckUpdate: () -> Unit,
) {
    val configuration = LocalConfiguration.current
    // Either dimension alone makes the layout narrow: a 1280×400 dp landscape screen passes the
    // width test but fails the height test, so it gets 16 dp padding instead of 24.
    val narrowPhone = configuration.screenWidthDp < 600 || configuration.screenHeightDp < 480
    isDenseTv()
    val scroll = rememberScrollState()
    // The keys are constants, so this scrolls to the top only when the composable enters
    // composition. A section change that keeps it in composition leaves the scroll position as it
    // was.
    LaunchedEffect(null, null) { scroll.scrollTo(0) }
    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .verticalScroll(scroll)
                .padding(if (narrowPhone) 16.dp else 24.dp),
    ) {
        Text(
            text = section,
            style = MaterialTheme.typography.headlineMedium,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(18.dp))
        // Every row composable inside the selected section sees null for LocalTvSettingsRows.
        CompositionLocalProvider(LocalTvSettingsRows provides null) {
        // Sections are picked by exact label text, and any label not listed here ends in the about
        // rows.
        when (section) {
            "Lecture" -> {
                PlaybackSettingsRows(
                    defaultSubtitle,
                    onDefaultSubtitle,
                    engine,
                    onEngine,
                    liveFormat,
                    onLiveFormat,
                    buffer,
                    onBuffer,
                    dns,
                    onDns,
                )
            }

            "Sous-titres" -> {
                // This uses the same defaultSubtitle value and callback as the playback section,
                // so both sections edit one setting.
                SubtitleSettingsRows(
                    defaultSubtitle,
                    onDefaultSubtitle,
                )
            }

            "Interface" -> {
                InterfaceSettingsRows(
                    interfaceTitle,
                    onInterfaceTitle,
                    showHomeBanner,
                    onShowHomeBanner,
                    showContinueWatching,
                    onShowContinueWatching,
                    showTopDocumentaries,
                    onShowTopDocumentaries,
                    liveTextScale,
                    onLiveTextScale,
                )
            }

            "EPG & rattrapage" -> EpgSettingsRows()
            "Contrôle parental" -> {
                ParentalSettingsRows(
                    parentalControl,
                    onParentalControl,
                    parentalPin,
                    onParentalPin,
                )
            }

            "Compte & listes" -> {
                AccountSettingsRows(
                    onManageLists,
                    autoLogin,
                    onAutoLogin,
                )
                // The availability flag is read here, but no row depends on it.
                SecureConnection.getAvailable()
                // With an empty list, neither the mode row nor the server row is shown.
                val modes = RelayAccess.modes.value
                if (modes.isNotEmpty()) {
                    val ctx = LocalContext.current
                    // The stored mode is read again only when the modes list changes. Otherwise
                    // the local value survives recomposition.
                    var mode by remember(modes) {
                        mutableStateOf(RelayAccess.mode(ctx))
                    }
                    // Any mode other than "vpn" or "off" is labelled as relay.
                    val modeLabel = when (mode) {
                        "vpn" -> "TUNNEL"
                        "off" -> "DÉSACTIVÉ"
                        else -> "RELAIS"
                    }
                    // The onClick advances to the following entry with wraparound: with modes
                    // [relay, vpn, off] and mode "off", (2 + 1) % 3 = 0 gives "relay". A mode
                    // missing from the list has index −1, so it moves to index 0. The new mode is
                    // saved before the local state changes, so the label follows at once.
                    SettingsRow(
                        icon = Icons.Default.Lock,
                        label = "Mode ZALDEBEX",
                        value = modeLabel,
                        onClick = {
                            val next = modes[(modes.indexOf(mode) + 1) % modes.size]
                            RelayAccess.setMode(ctx, next)
                            mode = next
                        },
                    )

                    val servers = RelayAccess.servers.value
                    // Choosing a server only matters in relay mode, and only when there is more
                    // than one server to cycle through.
                    if (mode == "relay" && servers.size > 1) {
                        // The saved server is used when there is one, else the first server. This
                        // is reset whenever the servers list changes.
                        var selectedRelayId by remember(servers) {
                            mutableStateOf(
                                RelayAccess.server(ctx)
                                    ?: servers.first(),
                            )
                        }
                        // An id with no label falls back to the generic relay text.
                        val relayValue = RelayAccess.serverLabels.value[selectedRelayId] ?: "RELAIS"
                        // The onClick cycles the servers the same way as the modes, saving through
                        // RelayAccess and then updating the local selection.
                        SettingsRow(
                            icon = Icons.Default.Lock,
                            label = "Relais",
                            value = relayValue,
                            onClick = {
                                val next = servers[(servers.indexOf(selectedRelayId) + 1) % servers.size]
                                RelayAccess.setServer(ctx, next)
                                selectedRelayId = next
                            },
                        )
                    }
                }
                // Each click flips the flag through the callback, and showMenu is shown only while
                // updates are enabled.
                SettingsRow(
                    icon = Icons.Default.Refresh,
                    label = "Mises à jour de l’application",
                    value = if (updatesEnabled) "Activées" else "Désactivées",
                    showMenu = updatesEnabled,
                    onClick = { onUpdatesEnabled(!updatesEnabled) },
                )
            }
            "Stockage" -> {
                InformativeRows()
            }
            else -> {
                // Any section label not matched above lands here, and the update check is
                // triggered only from this branch.
                AboutSettingsRows(onCheckUpdate)
            }
        }
        }
    }
}
