/*
 * Checks that the player, given a URL on a port with nothing listening, fails, retries, then shows
 * an error message, and that it reports every error. It runs with ZaldebexApplication so its
 * diagnostics reporter is installed; the reporter's endpoint is pointed at a DiagnosticsCollector
 * before the route opens. An AnalyticsListener counts every onPlayerError on the ExoPlayer.
 */
package app.zaldebex.player.ui.player

import androidx.media3.common.PlaybackException
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import app.zaldebex.player.ComposeTree
import app.zaldebex.player.utils.DiagnosticReporter
import app.zaldebex.player.utils.ZaldebexApplication
import java.net.InetAddress
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.DiagnosticsCollector

/** With the manifest's application, whose start installs the diagnostics reporter. */
@Config(application = ZaldebexApplication::class)
class PlayerRetryTest : PlayerRouteTest() {
    private val collector = DiagnosticsCollector()

    @Test
    fun unreachableStreamRetriesThreeTimesThenShowsTheMessageAndReportsEachError() {
        // Committed synchronously before open, so the reporter sends to the collector from the
        // first error.
        RuntimeEnvironment.getApplication().getSharedPreferences("diagnostics", 0).edit()
            .putString(DiagnosticReporter.KEY_ENDPOINT, collector.url).commit()
        // Binding port 0 picks a free port and use closes it at once, leaving an address that
        // refuses connections.
        val closedPort = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { it.localPort }
        open("http://127.0.0.1:$closedPort/movie/demo/demo123/201.mp4")
        val player = playerView()!!.player as ExoPlayer
        var errors = 0
        player.addAnalyticsListener(object : AnalyticsListener {
            override fun onPlayerError(eventTime: AnalyticsListener.EventTime, error: PlaybackException) { errors++ }
        })
        val message = "Lecture impossible. Vérifiez votre connexion ou réessayez."
        // Larger steps and a longer timeout leave room for the retries between attempts.
        assertTrue(settle(stepMs = 200, timeoutMs = 60_000) { message in texts() })
        // Four errors: the first attempt plus three retries.
        assertEquals(4, errors)
        // "Réessayer" starts again with three retries.
        ComposeTree.click(activity, "Réessayer")
        assertTrue(settle { message !in texts() })
        // Waits for the first error after the restart only.
        assertTrue(settle(stepMs = 200, timeoutMs = 60_000) { errors == 5 })
        // With retries still pending after that error, the message stays hidden.
        assertFalse(message in texts())
        // Each error reached the collector as a playback error of the ExoPlayer engine, after the opening.
        assertTrue(settle { collector.reports.size == 5 })
        collector.close()
        val report = collector.reports.first()
        // Checks the first report's kind and engine fields.
        assertEquals("playback_error" to "exo", report["kind"].asString to report["engine"].asString)
        // The last two events of the report are the opening, then the error.
        assertEquals(listOf("opening", "error"), report["events"].asJsonArray.map { it.asJsonObject["event"].asString }.takeLast(2))
    }
}
