/*
 * Exercises DiagnosticReporter against local HTTP servers and reads both the report files it
 * writes and the JSON bodies it uploads. start stores an endpoint in the "diagnostics" preferences
 * and installs the reporter again, standing for an app launch. The default uncaught-exception
 * handler is saved before each test and restored after it, so the handler the reporter installs
 * does not carry over to other tests.
 */
package app.zaldebex.player.utils

import android.content.Context
import app.zaldebex.player.utils.DiagnosticReporter.Engine
import app.zaldebex.player.utils.DiagnosticReporter.Event
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.DiagnosticsCollector
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DiagnosticReporterTest {

    /**
     * A getter, so every use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication() as ZaldebexApplication
    private val collector = DiagnosticsCollector()
    private var previousHandler: Thread.UncaughtExceptionHandler? = null

    /**
     * Reports still waiting for upload; listFiles gives null when the directory is absent, which
     * orEmpty turns into an empty list.
     */
    private fun pendingReports() =
        File(app.noBackupFilesDir, "diagnostics").listFiles { f -> f.name.endsWith(".report") }.orEmpty().toList()

    /**
     * Polls every 50 ms for up to 10 s and returns the first non-null value. Boolean waits pass
     * through takeIf { it } so that false counts as not yet.
     */
    private fun <T : Any> waitFor(value: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            value()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(50)
        }
    }

    /** A start of the app against [endpoint]; the reporter is installed once per process, so it is re-armed. */
    private fun start(endpoint: String) {
        app.getSharedPreferences("diagnostics", Context.MODE_PRIVATE).edit()
            .putString(DiagnosticReporter.KEY_ENDPOINT, endpoint).commit()
        // Sets the private static flag through reflection; renaming that field makes this line
        // throw.
        DiagnosticReporter::class.java.getDeclaredField("installed").apply { isAccessible = true }.setBoolean(null, false)
        DiagnosticReporter.install(app)
    }

    @Before
    fun saveHandler() {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler()
    }

    @After
    fun tearDown() {
        collector.close()
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
    }

    @Test
    fun crashReportSurvivesFailedUploadAndIsSentAndRemovedOnNextStart() {
        var handedOn: Throwable? = null
        // Set before install so the reporter passes the crash on to it; handedOn records what
        // arrives.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> handedOn = e }
        val attempted = CountDownLatch(1)
        // Port 0 picks a free port; each request gets a 503 with no body, and the latch counts
        // down only after the exchange closes.
        val failing = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { it.sendResponseHeaders(503, -1); it.close(); attempted.countDown() }
            start()
        }
        start("http://127.0.0.1:${failing.address.port}/v1/diagnostics")

        val crash = IllegalStateException("token=secret")
        // 3 named frames plus 30 loop frames make 33: cut to 24, then the one <init> frame
        // dropped, leaves the 23 checked below. The 2 000 000 line number comes back as 1 000 000.
        crash.stackTrace = arrayOf(
            StackTraceElement("app.Player", "play", "Player.kt", 42),
            StackTraceElement("app.Player", "<init>", "Player.kt", 7),
            StackTraceElement("app.Player", "seek", "Player.kt", 2_000_000),
        ) + Array(30) { StackTraceElement("app.Loop", "step", null, it) }
        // join returns after the default handler has run in the throwing thread, so the report
        // file already exists.
        Thread { throw crash }.apply { start(); join() }

        assertSame(crash, handedOn)
        val file = pendingReports().single()
        val written = JsonParser.parseString(file.readText()).asJsonObject
        assertEquals("java_crash", written["kind"].asString)
        assertEquals("java.lang.IllegalStateException", written["exception"].asString)
        // The exception message text is not written to the file.
        assertFalse(file.readText().contains("secret"))
        // 24 frames at most, "<init>" dropped, lines clamped.
        val frames = written["frames"].asJsonArray.map { it.asJsonObject }
        assertEquals(23, frames.size)
        assertEquals(listOf("play", "seek"), frames.take(2).map { it["method"].asString })
        assertEquals(1_000_000, frames[1]["line"].asInt)

        // The first upload (2 s after start) gets a 503: the report stays.
        assertTrue(attempted.await(10, TimeUnit.SECONDS))
        // Gives the reporter time to handle the 503 before the server stops.
        Thread.sleep(300)
        failing.stop(0)
        assertEquals(listOf(file), pendingReports())

        // A second launch against a working collector uploads the pending file unchanged, then
        // deletes it.
        start(collector.url)
        val sent = waitFor { collector.reports.singleOrNull() }
        assertEquals(written, sent)
        waitFor { pendingReports().isEmpty().takeIf { it } }
    }

    @Test
    fun playbackErrorIsSentWithItsRecentEvents() {
        start(collector.url)
        DiagnosticReporter.event(Engine.EXO, Event.OPENING)
        DiagnosticReporter.event(Engine.EXO, Event.PLAYING)
        // The repeated PLAYING shows up once in the four trailing events checked below.
        DiagnosticReporter.event(Engine.EXO, Event.PLAYING)
        DiagnosticReporter.event(Engine.EXO, Event.BUFFERING)
        DiagnosticReporter.playbackError(Engine.EXO, 2001, 3, IOException("http://host/secret"))

        val report = waitFor { collector.reports.singleOrNull() }
        assertEquals("playback_error", report["kind"].asString)
        assertEquals("exo", report["engine"].asString)
        assertEquals(2001, report["code"].asInt)
        assertEquals(3, report["extra"].asInt)
        assertEquals("java.io.IOException", report["exception"].asString)
        val events = report["events"].asJsonArray.map { it.asJsonObject["event"].asString }
        // takeLast, because events from before OPENING may precede these; playbackError adds the
        // final "error".
        assertEquals(listOf("opening", "playing", "buffering", "error"), events.takeLast(4))
        waitFor { pendingReports().isEmpty().takeIf { it } }
    }
}
