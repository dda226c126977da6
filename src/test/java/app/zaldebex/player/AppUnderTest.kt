package app.zaldebex.player

import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusRequester
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import app.zaldebex.player.data.local.AppSettings
import app.zaldebex.player.data.local.PlaylistDatabase
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.utils.ActivationManager
import app.zaldebex.player.utils.UpdateManager
import org.junit.Assert.assertTrue
import stubs.ProviderServer

/** The view model as the app's factory builds it, logged in to the provider stand-in as the playlist "maison". */
fun ComponentActivity.loggedInModel(provider: ProviderServer, settings: AppSettings, user: String = "demo", password: String = "demo123"): MainViewModel {
    val model = ViewModelProvider(this, MainViewModelFactory(PlaylistDatabase.getDatabase(this), settings, UpdateManager(this), this))[MainViewModel::class.java]
    var loggedIn = false
    model.login("maison", provider.baseUrl, user, password, null, null) { loggedIn = it }
    assertTrue(ComposeTree.settle { loggedIn })
    return model
}

/** The routes behind the gate, as MainNavGraph builds them, with the shell's holders left empty. */
fun NavGraphBuilder.appRoutes(model: MainViewModel, nav: NavHostController, activity: ComponentActivity) {
    val any = mutableStateOf<Any?>(null)
    MainNavGraph(model, nav, mutableStateOf(null), mutableStateOf(null), {}, FocusRequester(), false, mutableStateOf(0), any, any, any, any, any,
        FocusRequester(), activity, mutableStateOf(null), FocusRequester(), NavOptions.Builder().build(), FocusRequester(), FocusRequester(),
        ActivationManager(activity), mutableStateOf(emptyList()), any, any, any, any, any)(this)
}
