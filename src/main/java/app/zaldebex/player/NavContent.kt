/*
 * Builds the app's main shell: it turns the view model's flows into Compose state, shows an update
 * dialog while an update is pending, and sets up the state, focus requesters and navigation
 * options that every destination shares. These are handed to MainNavGraph, and the builder it
 * returns feeds a NavHost that starts at "splash". AppTopBar reads the current route and shows a
 * Home button that goes back to Home using the same kind of tab options.
 */
package app.zaldebex.player

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import androidx.navigation.compose.NavHost
import androidx.navigation.navOptions
import app.zaldebex.player.data.local.Playlist
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.utils.ActivationManager
import app.zaldebex.player.utils.LicenseAccess
import app.zaldebex.player.utils.TrialAccess

@Composable
fun NavContent(
    currentRoute: String?,
    viewModel: MainViewModel,
    navController: NavHostController,
    innerPadding: PaddingValues
) {
    val context = LocalContext.current
    // Only this flow is given an initial value, because the other flows are collected without one,
    // which Compose allows only for a StateFlow.
    val playlists = viewModel.playlists.collectAsState(initial = emptyList())
    val activePlaylistId = viewModel.activePlaylistId.collectAsState()
    val watchHistory = viewModel.watchHistory.collectAsState()
    val showHomeBanner = viewModel.showHomeBanner.collectAsState()
    val showContinueWatching = viewModel.showContinueWatching.collectAsState()
    val showTopDocumentaries = viewModel.showTopDocumentaries.collectAsState()
    val preferredSubtitleLang = viewModel.preferredSubtitleLang.collectAsState()
    val networkBuffer = viewModel.networkBuffer.collectAsState()
    val liveStreamFormat = viewModel.liveStreamFormat.collectAsState()
    val playerEngine = viewModel.playerEngine.collectAsState()
    val currentDns = viewModel.currentDns.collectAsState()

    // The update dialog is composed only while an update is available.
    val update = viewModel.updateAvailable
    // Reading the property once into a local lets the null check smart-cast it, so the dialog's
    // lambdas all see the same non-null update.
    if (update != null) {
        val downloadProgress = viewModel.downloadProgress.collectAsState()
        val downloadError = viewModel.updateError.collectAsState()
        val updateFocus = remember { FocusRequester() }
        AlertDialog(
            onDismissRequest = { viewModel.dismissUpdate() },
            confirmButton = {
                if (downloadProgress.value == null) {
                    // The effect runs after the button is composed, so its focusRequester modifier
                    // is already attached when focus is requested. Keying it on the update makes
                    // it run again when a different update is offered.
                    LaunchedEffect(update) { updateFocus.requestFocus() }
                    Button(
                        onClick = { viewModel.installUpdate(update) },
                        modifier = Modifier.focusRequester(updateFocus)
                    ) {
                        // A non-null error means the previous download failed
                        Text(if (downloadError.value != null) "Réessayer" else "Télécharger")
                    }
                }
            },
            dismissButton = {
                TextButton(onClick = { viewModel.dismissUpdate() }, enabled = downloadProgress.value == null) {
                    Text("Plus tard")
                }
            },
            text = {
                Column {
                    // The message changes once a download has started (progress is non-null);
                    // while a download runs, the Later button is also disabled.
                    Text(
                        if (downloadProgress.value != null) "Téléchargement en cours..."
                        else "Une nouvelle version ZALDEBEX (${update.versionName}) est disponible. Voulez-vous la télécharger ?"
                    )
                    val percent = downloadProgress.value
                    if (percent != null) {
                        Spacer(Modifier.height(16.dp))
                        // Progress is a percentage; dividing by 100 maps it to the 0..1 range
                        // the indicator expects, so 45 becomes 0.45. The value is read once here:
                        // the indicator calls its lambda later, when the download may be over.
                        LinearProgressIndicator(
                            progress = { percent / 100f },
                            modifier = Modifier.fillMaxWidth(),
                        )
                        // Inside the Column, align(End) pushes the percentage to the right edge,
                        // under the end of the bar.
                        Text("$percent%", modifier = Modifier.align(Alignment.End))
                    }

                    if (downloadError.value != null) {
                        Spacer(Modifier.height(12.dp))
                        Text(downloadError.value!!, color = MaterialTheme.colorScheme.error)
                    }
                }
            }
        )
    }

    // The states the destinations share; the graph builder hands each screen the ones it needs.
    val activationManager = remember(context) { ActivationManager(context) }
    // Both stay null until the effect below has loaded them, so screens must handle the first
    // frames with no licence or trial data.
    val licenseState = remember { mutableStateOf<LicenseAccess?>(null) }
    val trialState = remember { mutableStateOf<TrialAccess?>(null) }
    // The effect is keyed on the manager, which is remembered per context, so both lookups run
    // again only when the context changes. The trial is read after the licence.
    LaunchedEffect(activationManager) {
        licenseState.value = activationManager.getLicenseAccess()
        trialState.value = activationManager.getTrialAccess()
    }
    // launchSingleTop stops a second copy of a tab from being stacked when that tab is already on
    // top, and restoreState brings back the saved state of a tab the user left. Remembering the
    // options keeps one instance across recompositions.
    val tabNavOptions = remember {
        navOptions {
            launchSingleTop = true
            restoreState = true
        }
    }
    val onNavigate: (Screen) -> Unit = { screen -> navController.navigate(screen.route, tabNavOptions) }
    val menuState = remember { mutableStateOf(0) }
    val categoryState = remember { mutableStateOf<Int?>(null) }
    // A square screen counts as portrait; 960×540 gives true. Because this value is a remember key
    // below, rotating the device rebuilds the graph.
    val isLandscape = LocalConfiguration.current.let { it.screenWidthDp > it.screenHeightDp }
    // Each requester is remembered, so the graph and its screens keep the same instances across
    // recompositions.
    val firstActionFocus = remember { FocusRequester() }
    val mainMenuFocus = remember { FocusRequester() }
    val categoryFocus = remember { FocusRequester() }
    val filmsFocus = remember { FocusRequester() }
    val seriesFocus = remember { FocusRequester() }

    Row(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
        // A new builder is made only when a captured value changes.
        val graph = remember(
            viewModel, navController, activePlaylistId, watchHistory, showHomeBanner,
            showContinueWatching, showTopDocumentaries, isLandscape, context, playlists,
            activationManager, currentDns, networkBuffer, liveStreamFormat, playerEngine,
            preferredSubtitleLang
        ) {
            // Most of the keys are State holders rather than the values inside them. A new value
            // in a holder therefore does not rebuild the builder, and the screens read the current
            // value through the holder. The builder is rebuilt when a plain key changes, such as
            // isLandscape or context.
            MainNavGraph(
                viewModel,
                navController,
                licenseState,
                trialState,
                onNavigate,
                firstActionFocus,
                isLandscape,
                menuState,
                activePlaylistId,
                watchHistory,
                showHomeBanner,
                showContinueWatching,
                showTopDocumentaries,
                mainMenuFocus,
                context,
                categoryState,
                categoryFocus,
                tabNavOptions,
                filmsFocus,
                seriesFocus,
                activationManager,
                playlists,
                currentDns,
                networkBuffer,
                liveStreamFormat,
                playerEngine,
                preferredSubtitleLang
            )
        }
        // NavHost takes the remaining row width.
        NavHost(navController, startDestination = "splash", modifier = Modifier.weight(1f), builder = graph)
    }
}

/**
 * The Home button above the content. It is hidden on a null route, on Home, splash and login, on
 * any route starting with "player", and on Live in landscape.
 */
@Composable
fun AppTopBar(currentRoute: String?, navController: NavHostController, tabNavOptions: NavOptions?) {
    // This is true only on the Live route with a screen wider than it is tall. On Films in
    // landscape it stays false, so the bar is still shown there.
    val isLandscape = currentRoute == Screen.Live.route
        && LocalConfiguration.current.let { it.screenWidthDp > it.screenHeightDp }
    if (currentRoute != null
        && !isLandscape
        && !currentRoute.startsWith("player")
        && currentRoute !in setOf(Screen.Home.route, "splash", "login")
    ) {
        // navigationBarsPadding keeps the button clear of the system navigation bar.
        Row(
            modifier = Modifier.fillMaxWidth().navigationBarsPadding(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Passing null options gives plain navigation, without single-top or state restoring.
            TextButton(
                onClick = { navController.navigate(Screen.Home.route, tabNavOptions) }
            ) { Icon(Icons.Filled.Home, contentDescription = null) }
        }
    }
}
