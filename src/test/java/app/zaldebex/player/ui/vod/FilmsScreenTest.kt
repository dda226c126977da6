package app.zaldebex.player.ui.vod

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.zaldebex.player.ComposeTree
import app.zaldebex.player.appRoutes
import app.zaldebex.player.loggedInModel
import app.zaldebex.player.data.local.AppSettings
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.ProviderServer

/** The Films routes of the graph, composed behind the gate with the app's view model, against the provider stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h2400dp")
class FilmsScreenTest {
    private val provider = ProviderServer()

    @After
    fun stop() = provider.close()

    private val titles = listOf("Course contre la nuit", "Le Dernier Convoi", "Les Voisins du dessus", "Soirée privée", "Un été à Biarritz")

    @Test
    fun categoriesSortsSearchDetailFavouriteAndPlay() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val settings = AppSettings(activity)
        runBlocking { settings.setCheckUpdates(false) }
        val vm = activity.loggedInModel(provider, settings)
        assertTrue(ComposeTree.settle { vm.vodCategories.isNotEmpty() })
        lateinit var nav: NavHostController
        activity.setContent {
            nav = rememberNavController()
            NavHost(nav, "films") {
                appRoutes(vm, nav, activity)
                composable("player?url={url}") {}
            }
        }
        fun shown() = ComposeTree.texts(activity).filter { it in titles }

        // The virtual categories come first and 🕒 RÉCENTS (the newest films) is chosen; each sort orders as named.
        assertTrue(ComposeTree.settle { shown().size == 5 })
        assertEquals(listOf("★ FAVORIS", "🕒 RÉCENTS", "FILMS | ACTION"), ComposeTree.texts(activity).filter { it.startsWith("★ F") || it.startsWith("🕒") || it.startsWith("FILMS |") }.take(3))
        assertEquals(listOf("Soirée privée", "Les Voisins du dessus", "Un été à Biarritz", "Course contre la nuit", "Le Dernier Convoi"), shown())
        ComposeTree.click(activity, "Récent")
        assertTrue(ComposeTree.settle { shown() == titles })
        ComposeTree.click(activity, "A-Z")
        assertTrue(ComposeTree.settle { shown() == listOf("Le Dernier Convoi", "Un été à Biarritz", "Course contre la nuit", "Les Voisins du dessus", "Soirée privée") })

        // A category lists its films with quality and rating badges.
        ComposeTree.click(activity, "FILMS | ACTION")
        assertTrue(ComposeTree.settle { shown().toSet() == setOf("Le Dernier Convoi", "Course contre la nuit") })
        val texts = ComposeTree.texts(activity)
        assertTrue("4K" in texts && "★ 7,4" in texts && "★ 6,1" in texts)

        // A favourite film is listed under ★ FAVORIS.
        vm.toggleFavoriteVod(vm.vodStreams.single { it.streamId == 202 })
        ComposeTree.click(activity, "★ FAVORIS")
        assertTrue(ComposeTree.settle { shown() == listOf("Course contre la nuit") })

        // The detail shows the plot (for a favourite too: "Retour", not "Chargement…"); play opens the player route with the film's URL and extension.
        ComposeTree.click(activity, "Course contre la nuit")
        assertTrue(ComposeTree.settle { "Une coursière doit traverser Marseille avant l'aube." in ComposeTree.texts(activity) })
        assertTrue("Retour" in ComposeTree.texts(activity))
        ComposeTree.click(activity, "LECTURE")
        assertTrue(ComposeTree.settle { nav.currentDestination?.route == "player?url={url}" })
        assertEquals("${provider.baseUrl}/movie/demo/demo123/202.mkv", nav.currentBackStackEntry?.arguments?.getString("url"))
        nav.popBackStack(); nav.popBackStack()
        assertTrue(ComposeTree.settle { shown() == listOf("Course contre la nuit") })

        // The catalogue search finds a film of another category.
        ComposeTree.type(activity, " biarritz ")
        assertTrue(ComposeTree.settle { shown() == listOf("Un été à Biarritz") })
    }
}
