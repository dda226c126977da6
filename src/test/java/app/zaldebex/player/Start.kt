package app.zaldebex.player

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.datastore.preferences.core.edit
import app.zaldebex.player.data.local.AppSettings
import app.zaldebex.player.data.local.dataStore
import app.zaldebex.player.utils.DiagnosticReporter
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import stubs.DiagnosticsCollector
import stubs.LicenceServer
import stubs.UpdateServer
import java.io.File
import java.nio.file.Files
import kotlin.system.exitProcess

/**
 * The program's start (README, "Start"): the stand-ins (licence, diagnostics, update) on 127.0.0.1, the settings that point the
 * app at them, then MainActivity under Robolectric with the manifest's ZaldebexApplication. Once
 * the screen has settled it prints the texts on screen and writes target/start-screen.png.
 * Run by `main` below, not by `mvn test` (the class name matches none of surefire's patterns).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        LicenceServer().use { licence ->
            DiagnosticsCollector().use { diagnostics ->
                val app = RuntimeEnvironment.getApplication()
                runBlocking { app.dataStore.edit { it[AppSettings.ACTIVATION_SERVER_URL_KEY] = licence.baseUrl } }
                app.getSharedPreferences("diagnostics", 0).edit().putString(DiagnosticReporter.KEY_ENDPOINT, diagnostics.url).commit()
                // The view model checks for updates when it is built, before the gate: the update stand-in,
                // with no release in its folder.
                val updates = UpdateServer(Files.createTempDirectory("releases").toFile()).start()
                app.getSharedPreferences("updates", 0).edit().putString("server_url", updates.url).commit()

                val controller = Robolectric.buildActivity(MainActivity::class.java).create().start().resume()
                val activity = controller.get()
                activity.window.decorView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        activity.window.decorView.viewTreeObserver.removeOnPreDrawListener(this)
                        val spinner = ComposeTree.nodes(activity).any { it.config.contains(SemanticsProperties.ProgressBarRangeInfo) }
                        println("First frame: " + screenTexts(activity) + if (spinner) " (startup screen: logo and spinner)" else "")
                        return true
                    }
                })
                controller.visible()
                // Settled: the same texts for two seconds, or 20 s at most.
                var last = emptyList<String>()
                var stableSince = System.currentTimeMillis()
                ComposeTree.settle(20_000) {
                    val now = screenTexts(activity)
                    if (now != last) { last = now; stableSince = System.currentTimeMillis() }
                    now.isNotEmpty() && System.currentTimeMillis() - stableSince > 2_000
                }
                println("Texts on screen:")
                screenTexts(activity).forEach { println("  $it") }
                println("Licence service requests: " + licence.requests)

                val root = activity.window.decorView
                val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
                root.draw(Canvas(bitmap))
                val file = File("target/start-screen.png")
                file.parentFile?.mkdirs()
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("Screenshot: ${file.absolutePath} (${bitmap.width}x${bitmap.height})")
                updates.stop()
            }
        }
    }

    // Plain TextViews (the TV notice) and the composed texts.
    private fun screenTexts(activity: MainActivity): List<String> =
        plainTexts(activity.window.decorView) + ComposeTree.texts(activity)

    private fun plainTexts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { plainTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

fun main() {
    val result = JUnitCore.runClasses(Start::class.java)
    result.failures.forEach { System.err.println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}
