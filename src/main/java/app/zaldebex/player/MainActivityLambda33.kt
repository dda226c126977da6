/*
 * Renders the login navigation destination. invoke casts the four generic arguments and delegates
 * to the typed overload. That overload caches three callbacks in the composer's remembered slots,
 * rebuilding each one only when the view model or navigation controller instance changes. It then
 * reads the license and trial states and passes the derived flags to LoginScreen. Each start,
 * rememberedValue, updateRememberedValue and end sequence must keep its order so the cached slots
 * line up between compositions.
 */
package app.zaldebex.player

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.login.LoginScreen
import app.zaldebex.player.utils.LicenseAccess
import app.zaldebex.player.utils.TrialAccess

// Login destination: remembers the login callbacks and passes the license and trial state to the login screen
class MainActivityLambda33(
    private val model: MainViewModel,
    private val controller: NavHostController,
    private val licenseState: MutableState<*>,
    private val trialState: MutableState<*>,
) : (Any?, Any?, Any?, Any?) -> Any {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any =
        invoke(p1 as AnimatedContentScope, p2 as NavBackStackEntry, p3 as Composer, p4 as Int)

    @Suppress("UNCHECKED_CAST")
    fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry,
        composer: Composer,
        changed: Int,
    ) {
        composer.startReplaceableGroup(-1633490746)
        // Using `or` rather than `||` evaluates both changedInstance calls every time, so the
        // composer compares both instances on each pass.
        val activateInvalid = composer.changedInstance(model) or composer.changedInstance(controller)
        var onActivate = composer.rememberedValue()
        // Composer.Empty marks the first composition, when nothing has been remembered yet.
        if (activateInvalid || onActivate == Composer.Empty) {
            onActivate = MainActivityLambda34(model, controller, 1)
            composer.updateRememberedValue(onActivate)
        }
        composer.endReplaceableGroup()
        composer.startReplaceableGroup(5004770)
        val skipInvalid = composer.changedInstance(controller)
        var onSkip = composer.rememberedValue()
        if (skipInvalid || onSkip == Composer.Empty) {
            // The skip and web-app callbacks differ only in the code, 10 or 11, given to
            // RouteNavigationAction. Both are keyed only on the controller.
            onSkip = RouteNavigationAction(controller, 10)
            composer.updateRememberedValue(onSkip)
        }
        composer.endReplaceableGroup()
        composer.startReplaceableGroup(5004770)
        val webAppInvalid = composer.changedInstance(controller)
        var onAccessWebApp = composer.rememberedValue()
        if (webAppInvalid || onAccessWebApp == Composer.Empty) {
            onAccessWebApp = RouteNavigationAction(controller, 11)
            composer.updateRememberedValue(onAccessWebApp)
        }
        composer.endReplaceableGroup()
        val license = licenseState.value as LicenseAccess?
        // Only an active trial reports its remaining days
        val trialAccess = (trialState.value as TrialAccess?)?.takeIf { trial -> trial.isActive }
        // The login callback is cast to a four-argument function type.
        LoginScreen(
            onLogin = onActivate as (Any?, Any?, Any?, Any?) -> Unit,
            onSkip = onSkip as () -> Unit,
            onOpenSettings = onAccessWebApp as () -> Unit,
            trialProposalAvailable = !(license != null && license.isActive),
            trialRemainingDays = trialAccess?.remainingDays,
            composer = composer,
            changed = 0,
        )
    }
}
