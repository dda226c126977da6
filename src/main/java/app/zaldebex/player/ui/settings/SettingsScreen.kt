/*
 * Draws the settings route and the rows of each section. A chip bar that scrolls sideways picks a
 * SettingSection. The chosen section's title goes to SettingsScreenContent, together with every
 * current value and setter. The view-model flows are collected in SettingsScreen, so after a
 * setter stores a change, the flow's new value recomposes the rows. The row composables take the
 * current value and a callback and hand a new value on click, with labels mapped from the stored
 * codes. The parental rows keep a local PIN draft, which must hold exactly four digits before the
 * PIN is saved and the control switched on.
 */
package app.zaldebex.player.ui.settings

import android.content.res.Configuration
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dns
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Login
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.Storage
import androidx.compose.material.icons.filled.Subtitles
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.zaldebex.player.BuildConfig
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.epg.SettingSectionIcon
import app.zaldebex.player.ui.epg.SettingSectionTitle

/** The sections of the settings screen, in their order; the titles are the ones SettingsScreenContent matches. */
enum class SettingSection(val title: String, val icon: ImageVector) {
    /**
     * Declared first, so the section shown when the screen opens and the first chip in the bar.
     */
    PLAYBACK("Lecture", Icons.Filled.PlayCircle),
    SUBTITLES("Sous-titres", Icons.Filled.Subtitles),
    INTERFACE("Interface", Icons.Filled.Palette),
    EPG("EPG & rattrapage", Icons.Filled.Schedule),
    PARENTAL("Contrôle parental", Icons.Filled.Lock),
    ACCOUNT("Compte & listes", Icons.Filled.List),
    STORAGE("Stockage", Icons.Filled.Storage),
    ABOUT("À propos", Icons.Filled.Info),
}

/**
 * Route "settings": a bar of the sections over the content of the chosen one. The five states are
 * the playback values NavContent collects from the view model; every change is stored by
 * AppSettings through the view model, whose flows bring the new value back here.
 */
@Composable
fun SettingsScreen(
    model: MainViewModel,
    controller: NavHostController,
    currentDns: State<String>,
    networkBuffer: State<String>,
    liveStreamFormat: State<String>,
    playerEngine: State<String>,
    preferredSubtitleLang: State<String?>,
) {
    // rememberSaveable keeps the chosen section across configuration changes and activity
    // recreation. An enum is Serializable, so it can be put in the saved Bundle.
    var section by rememberSaveable { mutableStateOf(SettingSection.PLAYBACK) }
    // Each collectAsState subscribes for as long as the screen is composed. A value the view model
    // stores comes back through its flow and recomposes the rows, so the screen never keeps its
    // own copy of a setting.
    val checkUpdatesEnabled by model.checkUpdatesEnabled.collectAsState()
    val autoLoginEnabled by model.autoLoginEnabled.collectAsState()
    val showHomeBanner by model.showHomeBanner.collectAsState()
    val showContinueWatching by model.showContinueWatching.collectAsState()
    val showTopDocumentaries by model.showTopDocumentaries.collectAsState()
    val liveOverlayTextScale by model.liveOverlayTextScale.collectAsState()
    val parentalControlEnabled by model.parentalControlEnabled.collectAsState()
    // This value can be null when no PIN is stored. The call below turns it into an empty string
    // with orEmpty, and ParentalSettingsRows reads that as "no PIN".
    val parentalPin by model.parentalPin.collectAsState()
    Column(Modifier.fillMaxSize()) {
        Row(
            modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // entries follows declaration order, so the chips appear in the enum's order. Only the
            // chip equal to the current section is drawn selected.
            SettingSection.entries.forEach { entry ->
                FilterChip(
                    selected = entry == section,
                    onClick = { section = entry },
                    label = { SettingSectionTitle(entry) },
                    leadingIcon = { SettingSectionIcon(entry) },
                )
            }
        }
        // Reading .value on the passed State objects here subscribes this composition to them. A
        // null subtitle preference is sent as "off", which is then labelled "Désactivés".
        SettingsScreenContent(
            section = section.title,
            defaultSubtitle = preferredSubtitleLang.value ?: "off",
            onDefaultSubtitle = { model.setPreferredSubtitleLang(it) },
            engine = playerEngine.value,
            onEngine = { model.setPlayerEngine(it) },
            liveFormat = liveStreamFormat.value,
            onLiveFormat = { model.setLiveStreamFormat(it) },
            buffer = networkBuffer.value,
            onBuffer = { model.setNetworkBuffer(it) },
            dns = currentDns.value,
            onDns = { model.updateDns(it) },
            onManageLists = { controller.navigate("list_management") { launchSingleTop = true } },
            autoLogin = autoLoginEnabled,
            onAutoLogin = { model.toggleAutoLogin(it) },
            updatesEnabled = checkUpdatesEnabled,
            onUpdatesEnabled = { model.toggleCheckUpdates(it) },
            interfaceTitle = "",
            onInterfaceTitle = {},
            showHomeBanner = showHomeBanner, // home rails
            onShowHomeBanner = { model.toggleHomeBanner(it) },
            showContinueWatching = showContinueWatching,
            onShowContinueWatching = { model.toggleContinueWatching(it) },
            showTopDocumentaries = showTopDocumentaries,
            onShowTopDocumentaries = { model.toggleTopDocumentaries(it) },
            liveTextScale = liveOverlayTextScale,
            onLiveTextScale = { model.setLiveOverlayTextScale(it) },
            parentalControl = parentalControlEnabled,
            onParentalControl = { model.toggleParentalControl(it) },
            parentalPin = parentalPin.orEmpty(),
            onParentalPin = { model.setParentalPin(it) },
            onCheckUpdate = { model.checkForUpdate() },
        )
    }
}

/** A frame around one or more settings rows. */
@Composable
fun SettingsRows(content: @Composable ColumnScope.() -> Unit) {
    // The tint is surfaceVariant at 40% alpha, so the frame stays a light overlay on whatever
    // background lies under it.
    Surface(
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f),
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
    ) {
        // The caller's ColumnScope lambda goes straight to the Column, so rows placed inside stack
        // vertically in the order they are called.
        Column(content = content)
    }
}

/**
 * Section heading: bold titleMedium in the primary colour, with 8 dp above and below.
 */
@Composable
fun SectionTitle(text: String) {
    Text(
        text,
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.Bold,
        color = MaterialTheme.colorScheme.primary,
        modifier = Modifier.padding(vertical = 8.dp),
    )
}

/** A titled note above a section's rows. */
@Composable
fun StatusBanner(title: String, text: String) {
    // Uses the same SettingsRows frame as the setting rows, so an informational note looks like
    // one more card in the list.
    SettingsRows {
        Column(Modifier.padding(16.dp)) {
            Text(title, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
            Text(text, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/** True on a television whose screen is under 600 dp tall, where the rows are drawn denser. */
@Composable
fun isDenseTv(): Boolean {
    // Reading LocalConfiguration makes callers recompose when the configuration changes, for
    // example on a rotation or a new UI mode.
    val configuration = LocalConfiguration.current
    // uiMode also carries the night-mode bits, so only the type bits are compared. A TV reporting
    // screenHeightDp 540 gives true; the same TV at 720 gives false.
    return (configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION &&
        configuration.screenHeightDp < 600
}

/** off → fr → en → off; an unknown code goes back to off. */
internal fun nextSubtitle(current: String): String =
    when (current) {
        "off" -> "fr"
        "fr" -> "en"
        else -> "off"
    }

/** One size up, wrapping: Petite 0.90 → Normale 1.00 → Grande 1.15 → Très grande 1.30 → Petite. */
fun nextLiveOverlayTextScale(current: Float): Float =
    when {
        // The limits sit between the steps, so a stored float a little off still moves on. For
        // example, 0.90 goes to 1.00.
        current < 0.95f -> 1.00f
        // 1.00 is below 1.08 and goes to 1.15. So does any value from 0.95 up to just under 1.08.
        current < 1.08f -> 1.15f
        // 1.15 goes to 1.30. Any value of 1.22 or more, for example 1.25 or 1.30, falls to the
        // else branch and wraps to 0.90.
        current < 1.22f -> 1.30f
        else -> 0.90f
    }

/**
 * A code other than the three known ones is shown as it stands, so "de" is displayed as "de".
 */
private fun subtitleLabel(code: String): String =
    when (code) {
        "off" -> "Désactivés"
        "fr" -> "Français"
        "en" -> "Anglais"
        else -> code
    }

/** Lecture: engine, live format, network buffer, DNS and subtitles; each click hands the next value on. */
@Composable
fun PlaybackSettingsRows(
    subtitle: String,
    onSubtitle: (String) -> Unit,
    engine: String,
    onEngine: (String) -> Unit,
    format: String,
    onFormat: (String) -> Unit,
    buffer: String,
    onBuffer: (String) -> Unit,
    dns: String,
    onDns: (String) -> Unit,
) {
    // Only the exact value "system" reads "Système". Any other engine string, an empty one
    // included, is labelled ExoPlayer.
    SettingsRow(Icons.Filled.Tv, "Lecteur", if (engine == "system") "Système" else "ExoPlayer", onClick = playerToggleClick(onEngine, engine))
    // The stored format is shown uppercased, so "ts" appears as "TS".
    SettingsRow(Icons.Filled.PlayCircle, "Format du direct", format.uppercase(), onClick = streamFormatToggleClick(onFormat, format))
    // Only "low" and "high" have their own labels. Any other value, an unknown or empty one
    // included, is shown as "Moyen".
    SettingsRow(
        Icons.Filled.Speed,
        "Tampon réseau",
        when (buffer) {
            "low" -> "Faible"
            "high" -> "Élevé"
            else -> "Moyen"
        },
        onClick = levelCycleClick(onBuffer, buffer),
    )
    // The DNS value is displayed exactly as stored, with no label mapping.
    SettingsRow(Icons.Filled.Dns, "DNS", dns, onClick = dnsCycleClick(onDns, dns))
    // The same subtitle code is shown here and in the Sous-titres section, so both places read
    // from a single preference.
    SettingsRow(Icons.Filled.Subtitles, "Sous-titres", subtitleLabel(subtitle), onClick = subtitleCycleClick(onSubtitle, subtitle))
}

/** Sous-titres: one row per language; a click picks it. */
@Composable
fun SubtitleSettingsRows(subtitle: String, onSubtitle: (String) -> Unit) {
    // The choice is fixed at these three codes. If the stored code is none of them, no row shows
    // "Sélectionné".
    listOf("off", "fr", "en").forEach { code ->
        SettingsRow(Icons.Filled.Subtitles, subtitleLabel(code), if (code == subtitle) "Sélectionné" else null, onClick = selectClick(onSubtitle, code))
    }
}

/**
 * The EPG section has no controls, only an informational note.
 */
@Composable
fun EpgSettingsRows() {
    StatusBanner("Guide des programmes", "Le guide et le rattrapage viennent du fournisseur de la liste active.")
}

/**
 * Turning the control on asks for a PIN when none is stored (EnableParentalControlAction); once the
 * PIN is saved the control is on, and the adult categories leave the lists.
 */
@Composable
fun ParentalSettingsRows(enabled: Boolean, onToggle: (Boolean) -> Unit, pin: String, onPin: (String) -> Unit) {
    // These are plain remember states, not saveable ones. The PIN draft and the open field are
    // lost on a configuration change or when these rows leave the composition.
    val pinText = remember { mutableStateOf("") }
    val askPin = remember { mutableStateOf(false) }
    // When the control is on, the click goes to ToggleAction. When it is off, pin.isEmpty() is
    // passed on, and that is true for an absent PIN as well as an empty one.
    SettingsRow(
        Icons.Filled.Lock,
        "Contrôle parental",
        if (enabled) "Catégories adultes masquées" else "Désactivé",
        checked = enabled,
        onClick = if (enabled) ToggleAction(0, enabled, onToggle) else EnableParentalControlAction(pin.isEmpty(), onToggle, pinText, askPin),
    )
    // askPin is handed to EnableParentalControlAction. This function only ever sets it back to
    // false, once a PIN is validated.
    if (askPin.value) {
        SettingsRows {
            Column(Modifier.padding(16.dp)) {
                // Input is filtered to digits and cut to four characters, so typing or pasting
                // "12a345" leaves "1234".
                OutlinedTextField(
                    value = pinText.value,
                    onValueChange = { pinText.value = it.filter(Char::isDigit).take(4) },
                    label = { Text("Code PIN (4 chiffres)") },
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    singleLine = true,
                )
                Spacer(Modifier.height(8.dp))
                // The PIN is saved before the control is switched on, and then the field is
                // hidden. The button stays disabled until exactly four digits are entered.
                Button(
                    onClick = {
                        onPin(pinText.value)
                        onToggle(true)
                        askPin.value = false
                    },
                    enabled = pinText.value.length == 4,
                ) { Text("Valider") }
            }
        }
    }
}

/** Compte & listes: list management and auto-login (the relay rows and the update row follow in SettingsScreenContent). */
@Composable
fun AccountSettingsRows(onManageLists: () -> Unit, autoLogin: Boolean, onAutoLogin: (Boolean) -> Unit) {
    // The click only calls onManageLists. In SettingsScreen that navigates to "list_management"
    // with launchSingleTop, so repeated clicks do not stack copies of that screen.
    SettingsRow(Icons.Filled.List, "Gestion des listes", "Masquer ou afficher des catégories", onClick = onManageLists)
    SettingsRow(Icons.Filled.Login, "Connexion automatique", "Au démarrage, à la dernière liste", checked = autoLogin, onClick = ToggleAction(1, autoLogin, onAutoLogin))
}

@Composable
fun InformativeRows() {
    // The Stockage section is only a note, with no controls.
    StatusBanner("Stockage", "Les listes, favoris et catégories masquées sont enregistrés sur cet appareil.")
}

@Composable
fun AboutSettingsRows(onCheckUpdate: () -> Unit) {
    // VERSION_NAME is generated into BuildConfig by the Android build. The row has an empty click
    // and showMenu set to false.
    SettingsRow(Icons.Filled.Settings, "Version", BuildConfig.VERSION_NAME, showMenu = false, onClick = {})
    // No secondary text. The click only calls onCheckUpdate, which SettingsScreen wires to
    // model.checkForUpdate().
    SettingsRow(Icons.Filled.Refresh, "Rechercher une mise à jour", null, onClick = onCheckUpdate)
}
