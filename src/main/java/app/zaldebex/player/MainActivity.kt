/*
 * Decides what the app shows at startup and hosts the main navigation once access is granted.
 * AppNavigation reads the cached licence and trial access and shows a spinner until both are
 * known. If neither is active it shows the activation screen, and otherwise it shows MainShell.
 * MainShell wires the view model, the nav controller and the activation manager into a Scaffold,
 * and keeps the drawer-open flag and the route-driven visibility of the bottom bar. It installs a
 * colour-key handler on the hosting activity for the current route. Both navigation bars mark an
 * item as selected by matching its route against the current destination's hierarchy.
 */
package app.zaldebex.player

import android.view.KeyEvent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navOptions
import app.zaldebex.mob.R
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.activation.ActivationScreen
import app.zaldebex.player.ui.main.DirectChannel
import app.zaldebex.player.ui.theme.CyanAccent
import app.zaldebex.player.ui.theme.PanelBorder
import app.zaldebex.player.ui.theme.SurfaceDark
import app.zaldebex.player.utils.ActivationManager
import app.zaldebex.player.utils.LicenseAccess
import app.zaldebex.player.utils.ManagedVpnConsent
import app.zaldebex.player.utils.TrialAccess
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Each entry passes, by position, a channel title, a stream address ending in an m3u8 playlist,
 * and an image address; the list keeps this order.
 */
private val DIRECT_CHANNELS = listOf(
    DirectChannel(
        "TV5 MONDE Style",
        "http://ott.tv5monde.com/Content/HLS/Live/channel(style1)/variant.m3u8",
        "https://images.unsplash.com/photo-1539109136881-3be0616acf4b?auto=format&fit=crop&w=960&q=80"
    ),
    DirectChannel(
        "TV5 MONDE+ Voyage",
        "https://d1qvkge2x4ev90.cloudfront.net/v1/master/3722c60a815c199d9c0ef36c5b73da68a62b09d1/cc-8q6p9i1t9dw2k/tvfvo.m3u8?ads.device_did=zaldebex-android&ads.device_dnt=0&ads.app_domain=player.example&ads.app_name=ZALDEBEX&ads.consent=&ads.ssai_vendor=SSSLIVE&ads.service_id=FR1800004EP",
        "https://images.unsplash.com/photo-1500534623283-312aade485b7?auto=format&fit=crop&w=960&q=80"
    ),
    DirectChannel(
        "TV5 MONDE+ Chefs",
        "https://d17g2p9a7he1mu.cloudfront.net/v1/master/3722c60a815c199d9c0ef36c5b73da68a62b09d1/cc-b4dzadk8a25ad/tv5ch.m3u8?ads.device_did=zaldebex-android&ads.device_dnt=0&ads.app_domain=player.example&ads.app_name=ZALDEBEX&ads.consent=&ads.ssai_vendor=SSSLIVE&ads.service_id=FR1300003HM",
        "https://images.unsplash.com/photo-1556910103-1c02745aae4d?auto=format&fit=crop&w=960&q=80"
    ),
    DirectChannel(
        "TV5 MONDE Orient",
        "http://ott.tv5monde.com/Content/HLS/Live/channel(orient)/variant.m3u8",
        "https://images.unsplash.com/photo-1466442929976-97f336a657be?auto=format&fit=crop&w=960&q=80"
    ),
    DirectChannel(
        "TV5 MONDE Info",
        "http://ott.tv5monde.com/Content/HLS/Live/channel(info)/variant.m3u8",
        "https://images.unsplash.com/photo-1495020689067-958852a7765e?auto=format&fit=crop&w=960&q=80"
    ),
    DirectChannel(
        "TiV5 MONDE Kids",
        "http://ott.tv5monde.com/Content/HLS/Live/channel(tivi5)/variant.m3u8",
        "https://images.unsplash.com/photo-1566576912321-d58ddd7a6088?auto=format&fit=crop&w=960&q=80"
    )
)

/**
 * A three-way gate: spinner while either access value is null, activation while both are inactive,
 * the shell otherwise. Both values are held with remember, not rememberSaveable, so a recreated
 * activity starts again at the spinner.
 */
@Composable
fun AppNavigation(factory: ViewModelProvider.Factory) {
    val navController = rememberNavController()
    // viewModel returns the instance scoped to the nearest ViewModelStoreOwner, so recomposition
    // reuses the same MainViewModel, and MainShell receives that instance.
    val mainViewModel: MainViewModel = viewModel(factory = factory)
    val activity = LocalContext.current as? MainActivity
    val context = LocalContext.current
    // The manager is rebuilt only when the context object changes. The effect below is keyed on
    // it, so a new manager restarts the load.
    val activationManager = remember(context) { ActivationManager(context) }
    // The raw MutableState objects are kept beside the delegated vars so checkLicenseAndTrial can
    // write them from outside this composable. A write through either path triggers recomposition.
    val licenseState = remember { mutableStateOf<LicenseAccess?>(null) }
    val trialState = remember { mutableStateOf<TrialAccess?>(null) }
    var licenseAccess by licenseState
    var trialAccess by trialState
    // The cached values are assigned first, so the gate can leave the spinner as soon as the
    // coroutine suspends or finishes, without waiting on the reconciliation.
    LaunchedEffect(activationManager) {
        licenseAccess = activationManager.getLicenseAccess()
        trialAccess = activationManager.getTrialAccess()
        // Then the licence and trial gate reconciles the cached values with the licensing service.
        checkLicenseAndTrial(activationManager, context.applicationContext, mainViewModel, licenseState, trialState)
    }

    // Null means not loaded yet. Returning early keeps MainShell out of composition, so its
    // activation sync and consent step start only after one access is active.
    if (licenseAccess == null || trialAccess == null) {
        StartupScreen()
        return
    }

    // The == true form folds a null access to false. Both values are non-null past the check
    // above.
    val hasActiveLicense = licenseAccess?.isActive == true
    val hasActiveTrial = trialAccess?.isActive == true

    // Example: licence inactive and trial active gives MainShell; both inactive gives
    // ActivationScreen. The callbacks write into state, so a successful activation recomposes
    // straight into the shell.
    if (!hasActiveLicense && !hasActiveTrial) {
        ActivationScreen(
            activationManager = activationManager,
            onActivationChanged = { updatedLicense -> licenseAccess = updatedLicense },
            onTrialChanged = { updatedTrial -> trialAccess = updatedTrial }
        )
        return
    }

    MainShell(mainViewModel, navController, activationManager)
}

/**
 * Everything behind the licence gate: activation sync, the top bar, bottom navigation, drawer,
 * back and colour keys around the navigation content.
 */
@Composable
fun MainShell(mainViewModel: MainViewModel, navController: NavHostController, activationManager: ActivationManager) {
    val activity = LocalContext.current as? MainActivity
    val context = LocalContext.current

    // Keyed on Unit, so it runs each time MainShell enters composition, including a return from
    // the activation screen.
    LaunchedEffect(Unit) {
        mainViewModel.syncActivation(activationManager)
    }

    // Composed only inside the shell, so the consent step appears only after the licence gate has
    // passed.
    ManagedVpnConsent(context)

    // Each new back stack entry clears the view focus held by the activity, so focus from the
    // screen just left does not linger in the window.
    LaunchedEffect(navController) {
        navController.currentBackStackEntryFlow.collect {
            activity?.currentFocus?.clearFocus()
        }
    }

    // Before the first emission the entry is null. That hides the bottom bar and keeps safeDrawing
    // insets until a route is known.
    val navBackStackEntry by navController.currentBackStackEntryFlow.collectAsState(initial = null)
    val currentDestination = navBackStackEntry?.destination
    val currentRoute = currentDestination?.route
    val configuration = LocalConfiguration.current

    // The state object itself goes to StateUpdateAction, which reads and writes the last press
    // time. The delegated var lets the route effect below reset it.
    val lastBackPressState = remember { mutableLongStateOf(0L) }
    var lastBackPressAt by lastBackPressState

    val parentalControlEnabled by mainViewModel.parentalControlEnabled.collectAsState()
    // Keyed on the flag and on all three category lists, so the filter is applied again when the
    // flag flips or when any list is replaced by an unequal one.
    LaunchedEffect(
        parentalControlEnabled,
        mainViewModel.categories,
        mainViewModel.vodCategories,
        mainViewModel.seriesCategories
    ) {
        mainViewModel.applyParentalFilter(parentalControlEnabled)
    }

    // Back pops; when nothing is left to pop, a second press within two seconds closes the task.
    BackHandler(onBack = { StateUpdateAction(navController, activity, context, lastBackPressState, 0)() })

    // Restarts when the flag or the route changes. It navigates only when auto-login has finished
    // and the route is still "splash". Popping "splash" inclusively removes it, so back from Home
    // cannot return to it.
    val isAutoLoggingIn = mainViewModel.isAutoLoggingIn
    LaunchedEffect(isAutoLoggingIn, currentRoute) {
        if (!mainViewModel.isAutoLoggingIn && currentRoute == "splash") {
            navController.navigate(Screen.Home.route) {
                popUpTo("splash") { inclusive = true }
            }
        }
    }

    // The list order sets the left-to-right order of the bottom bar items.
    val screens = listOf(Screen.Home, Screen.Live, Screen.Films, Screen.Series, Screen.Guide)
    val playlistScreens = listOf(Screen.Playlists, Screen.Settings)

    val sideNavFocusRequester = remember { FocusRequester() }
    val contentFocusRequester = remember { FocusRequester() }

    // Screens that open a side drawer; the bottom bar is only shown on them while the drawer is open.
    val drawerScreens = setOf(Screen.Live.route, Screen.Films.route, Screen.Series.route)
    // rememberSaveable keeps the flag across a configuration change such as rotation. The route
    // effect below resets it on navigation.
    var isDrawerOpen by rememberSaveable { mutableStateOf(false) }

    val drawerFocusRequester = remember { FocusRequester() }
    val listFocusRequester = remember { FocusRequester() }
    val detailFocusRequester = remember { FocusRequester() }

    // Runs on first composition and on every route change. Closing the drawer and zeroing the
    // timer stops a back press made on the previous screen from counting toward exit on the new
    // one.
    LaunchedEffect(currentRoute) {
        isDrawerOpen = false
        lastBackPressAt = 0L
    }

    // Navigation visibility logic:
    // hidden on login, splash, playlists, settings and during playback;
    // on drawer screens it only shows while the drawer is open.
    val isDrawerScreen = currentRoute in drawerScreens
    // Example: on "live" with the drawer closed this is false, and with the drawer open it is
    // true. A route containing "player" anywhere gives false, and a null route gives false.
    val showBottomNavigation = currentRoute != null &&
        currentRoute !in setOf("login", "splash", "playlists", "settings") &&
        !currentRoute.contains("player") &&
        (!isDrawerScreen || isDrawerOpen)

    // Built once. launchSingleTop avoids stacking a second copy of a destination that is already
    // on top. restoreState asks navigation to restore any state saved for that destination.
    val tabNavOptions = remember {
        navOptions {
            launchSingleTop = true
            restoreState = true
        }
    }

    // Tapping the current tab on a drawer screen toggles the drawer instead of navigating. Any
    // other tap closes the drawer and then navigates. Example: on "films" with the drawer open,
    // tapping Films closes it, which also hides the bar.
    val onNavigate: (Screen) -> Unit = { screen ->
        if (screen.route == currentRoute && screen.route in drawerScreens) {
            isDrawerOpen = !isDrawerOpen
        } else {
            isDrawerOpen = false
            navController.navigate(screen.route, tabNavOptions)
        }
    }

    // Returns true when the key is consumed. Any of the four colour keys on a drawer screen
    // toggles the drawer; anywhere else it returns false, so the caller can treat the key as
    // unhandled.
    val onColorKey: (Int) -> Boolean = { keyCode ->
        if (keyCode in COLOR_KEY_CODES && currentRoute in drawerScreens) {
            isDrawerOpen = !isDrawerOpen
            true
        } else {
            false
        }
    }

    // The lambda captures currentRoute, so it is reinstalled on every route change. onDispose
    // clears it before the next one is set and when the shell leaves composition.
    DisposableEffect(activity, currentRoute) {
        activity?.onColorKey = onColorKey
        onDispose {
            activity?.onColorKey = null
        }
    }

    // Player routes get zero insets so playback can draw edge to edge. This test uses startsWith,
    // while the bottom bar test uses contains.
    val contentInsets = if (currentRoute != null && currentRoute.startsWith("player")) {
        WindowInsets(0, 0, 0, 0)
    } else {
        WindowInsets.safeDrawing
    }

    // The Scaffold folds the bars and the content insets into innerPadding, which NavContent
    // receives.
    Scaffold(
        topBar = {
            AppTopBar(currentRoute, navController, tabNavOptions)
        },
        bottomBar = {
            if (showBottomNavigation) {
                MobileBottomNavigation(
                    screens = screens,
                    currentDestination = navBackStackEntry?.destination,
                    onNavigate = onNavigate
                )
            }
        },
        contentWindowInsets = contentInsets,
        content = { innerPadding ->
            NavContent(currentRoute, mainViewModel, navController, innerPadding)
        }
    )
}

/**
 * The surface under the whole app, in the theme's background colour.
 */
@Composable
fun BackgroundSurface(content: @Composable () -> Unit) {
    Surface(color = MaterialTheme.colorScheme.background, content = content)
}

/**
 * Shows the app icon above a spinner, centred, with no text or callbacks. It stays until
 * AppNavigation recomposes with both access values set.
 */
@Composable
fun StartupScreen() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = R.drawable.zaldebex_icon_uhd),
                contentDescription = null,
                modifier = Modifier.size(128.dp),
                contentScale = ContentScale.Fit
            )
            CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
        }
    }
}

/**
 * Draws a floating rounded bar above the system navigation bar. Example in portrait with a 24dp
 * inset: the box is 70+24+10 = 104dp tall with 30dp of bottom padding. That leaves 74dp, and the
 * 70dp bar is aligned to its bottom.
 */
@Composable
fun MobileBottomNavigation(
    screens: List<Screen>,
    currentDestination: NavDestination?,
    onNavigate: (Screen) -> Unit
) {
    val configuration = LocalConfiguration.current
    // A square screen counts as portrait.
    val isLandscape = configuration.screenWidthDp > configuration.screenHeightDp
    // Converts the bottom inset from pixels to dp at the current density.
    val navBarHeight = with(LocalDensity.current) { WindowInsets.navigationBars.getBottom(this).toDp() }
    val shape = RoundedCornerShape(28.dp)
    val barHeight = if (isLandscape) 48.dp else 70.dp
    // French labels override screen.label. Any screen missing from the map falls back to its own
    // label.
    val labels = mapOf(
        Screen.Home to "Accueil",
        Screen.Live to "Direct",
        Screen.Films to "Films",
        Screen.Series to "Séries",
        Screen.Guide to "Replay"
    )

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(barHeight + navBarHeight + 10.dp)
            .padding(
                start = if (isLandscape) 72.dp else 12.dp,
                end = if (isLandscape) 72.dp else 12.dp,
                bottom = navBarHeight + 6.dp
            ),
        contentAlignment = Alignment.BottomCenter
    ) {
        // The clip gives the background its rounded corners, and the border is drawn with the same
        // shape so the outline follows them.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(barHeight)
                .clip(shape)
                .background(SurfaceDark.copy(alpha = 0.97f), RectangleShape)
                .border(1.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.72f), shape)
                .padding(horizontal = 6.dp, vertical = 5.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            screens.forEach { screen ->
                val selected = currentDestination?.hierarchy?.any { it.route == screen.route } == true
                val label = labels[screen] ?: screen.label
                // weight gives every item an equal width. Clipping comes before the gradient and
                // the click, so both stay inside the 22dp corners. Padding comes after clickable,
                // so the whole item is tappable.
                val itemModifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clip(RoundedCornerShape(22.dp))
                    .then(
                        if (selected) {
                            Modifier.background(
                                Brush.horizontalGradient(
                                    listOf(
                                        CyanAccent,
                                        Color(0xFF2563EB)
                                    )
                                )
                            )
                        } else Modifier
                    )
                    .clickable { onNavigate(screen) }
                    .padding(horizontal = if (isLandscape) 8.dp else 3.dp)
                // Landscape places a smaller icon beside the label to fit the 48dp bar. Portrait
                // stacks them.
                if (isLandscape) {
                    Row(
                        modifier = itemModifier,
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center
                    ) {
                        Icon(
                            screen.icon,
                            contentDescription = label,
                            modifier = Modifier.size(18.dp),
                            tint = if (selected) Color.White else MaterialTheme.colorScheme.onSurfaceVariant
                        )
                        Spacer(modifier = Modifier.width(5.dp))
                        Text(
                            label,
                            color = if (selected) Color.White else MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.labelSmall,
                            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                            overflow = TextOverflow.Clip,
                            maxLines = 1
                        )
                    }
                } else {
                    Column(
                        modifier = itemModifier,
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center
                    ) {
                        Icon(
                            screen.icon,
                            contentDescription = label,
                            modifier = Modifier.size(22.dp),
                            tint = if (selected) Color.White else MaterialTheme.colorScheme.onSurfaceVariant
                        )
                        Spacer(modifier = Modifier.height(3.dp))
                        Text(
                            label,
                            color = if (selected) Color.White else MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.labelSmall,
                            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Clip,
                            maxLines = 1
                        )
                    }
                }
            }
        }
    }
}

/**
 * A fixed 176dp column showing the licence expiry and one item per main screen. playlistScreens
 * only take part in active-screen detection and in the requester map; no item is drawn for them.
 */
@Composable
fun TvSideNavigation(
    currentDestination: NavDestination?,
    screens: List<Screen>,
    playlistScreens: List<Screen>,
    onNavigate: (Screen) -> Unit,
    drawerOpen: Boolean,
    firstItemFocusRequester: FocusRequester,
    buttonFocusRequester: FocusRequester,
    licenseExpiryDateMillis: Long?,
    onExpandDrawer: () -> Unit
) {
    // Keyless remember captures the lists from the first composition, so later changes to either
    // list are ignored here.
    val allScreens = remember { screens + playlistScreens }
    val focusRequesters = remember { allScreens.associateWith { FocusRequester() } }

    fun isActive(screen: Screen): Boolean {
        return currentDestination?.hierarchy?.any { destination -> destination.route == screen.route } == true
    }

    // Checks main screens before playlist screens, and falls back to the first main screen.
    // screens must not be empty, because first() throws on an empty list.
    val activeScreen = allScreens.firstOrNull(::isActive) ?: screens.first()
    // Recomputed only when the millis change. Null gives the "not communicated" text, and a value
    // at or above the fixed threshold gives the lifetime text. Anything else is formatted
    // dd/MM/yyyy in the default time zone.
    val expiryLabel = remember(licenseExpiryDateMillis) {
        when {
            licenseExpiryDateMillis == null -> "Expiration non communiquée"
            licenseExpiryDateMillis >= 253_402_214_400_000L -> "Playlist : à vie"
            else -> "Expire : ${SimpleDateFormat("dd/MM/yyyy", Locale.FRENCH).format(Date(licenseExpiryDateMillis))}"
        }
    }
    // Compared against the clock only when this composable recomposes, so the label does not flip
    // to expired on its own while the screen stays idle.
    val isExpired = licenseExpiryDateMillis != null && licenseExpiryDateMillis < System.currentTimeMillis()

    // When the drawer opens, or the active screen changes while it is open, focus moves to the
    // active item, or to the first item when the active screen is a playlist screen, which has no
    // item here. The passed requester is the fallback.
    LaunchedEffect(drawerOpen, activeScreen) {
        if (drawerOpen) {
            (focusRequesters[activeScreen.takeIf { it in screens } ?: screens.first()] ?: firstItemFocusRequester).requestFocus()
        }
    }

    Surface(
        modifier = Modifier
            .fillMaxHeight()
            .width(176.dp)
            .border(1.dp, PanelBorder, RectangleShape),
        color = SurfaceDark,
        contentColor = MaterialTheme.colorScheme.onSurface
    ) {
        Column {
            Text(expiryLabel)
            if (isExpired) {
                Text("Expiré")
            }
            // selected compares each item with activeScreen. While a playlist screen is active, no
            // drawn item is highlighted.
            screens.forEach { screen ->
                TvNavigationItem(
                    screen = screen,
                    selected = screen == activeScreen,
                    onNavigate = { onNavigate(screen) },
                    focusRequester = focusRequesters[screen] ?: firstItemFocusRequester,
                    onDirectionRight = onExpandDrawer
                )
            }
        }
    }
}

/**
 * An item is highlighted when it is selected or focused, and a thicker primary border marks focus
 * alone.
 */
@Composable
fun TvNavigationItem(
    screen: Screen,
    selected: Boolean,
    onNavigate: () -> Unit,
    focusRequester: FocusRequester,
    onDirectionRight: () -> Unit
) {
    // Plain remember, so the flag restarts as false whenever the item leaves and re-enters
    // composition.
    var isFocused by remember { mutableStateOf(false) }
    val isSelected = selected || isFocused

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 2.dp)
            .heightIn(min = 44.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(if (isSelected) MaterialTheme.colorScheme.primaryContainer else Color.Transparent, RectangleShape)
            .border(
                if (isFocused) 2.dp else 1.dp,
                if (isFocused) MaterialTheme.colorScheme.primary else Color.Transparent,
                RoundedCornerShape(12.dp)
            )
            .focusRequester(focusRequester)
            .onPreviewKeyEvent { event ->
                if (event.type == KeyEventType.KeyDown && event.key == Key.DirectionRight) {
                    onDirectionRight()
                    true
                } else {
                    false
                }
            }
            .onFocusChanged { isFocused = it.isFocused }
            .clickable { onNavigate() },
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                screen.icon,
                contentDescription = screen.label,
                tint = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant
            )
            Spacer(modifier = Modifier.width(10.dp))
            // Two lines let a longer label wrap instead of being cut off.
            Text(
                screen.label,
                color = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
                maxLines = 2
            )
        }
    }
}

/**
 * Kotlin's lowercase() uses the root locale, and each keyword is matched as a substring. Example:
 * "Films Adultes" becomes "films adultes", which contains "adult", so the result is true. An empty
 * string matches nothing and gives false.
 */
fun isParentalCategory(category: String): Boolean {
    val normalizedCategory = category.lowercase()
    return listOf("adult", "adulte", "xxx", "+18", "18+", "porn", "erotic", "érot")
        .any { normalizedCategory.contains(it) }
}

@JvmField
val COLOR_KEY_CODES = intArrayOf(
    KeyEvent.KEYCODE_PROG_RED,
    KeyEvent.KEYCODE_PROG_GREEN,
    KeyEvent.KEYCODE_PROG_YELLOW,
    KeyEvent.KEYCODE_PROG_BLUE
)
