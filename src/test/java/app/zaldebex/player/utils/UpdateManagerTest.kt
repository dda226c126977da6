/*
 * Tests UpdateManager against a local UpdateServer that serves APK files from a temporary folder.
 * Each file name carries a version name and code. Before each test the server URL is committed to
 * the "updates" preferences, where each manager built in the test finds it. The tests cover
 * version comparison, downloading with progress and the installer intent, and the error state
 * after a failed download.
 */
package app.zaldebex.player.utils

import android.app.Application
import android.content.Context
import android.content.Intent
import app.zaldebex.player.BuildConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.UpdateServer
import java.io.File

// A plain Application until ZaldebexApplication joins the build (README, "Out of the build").
@Config(application = Application::class)
@RunWith(RobolectricTestRunner::class)
class UpdateManagerTest {

    /**
     * Each test gets an empty folder, removed afterwards.
     */
    @get:Rule val folder = TemporaryFolder()

    private lateinit var server: UpdateServer
    private val context: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = UpdateServer(folder.root).start()
        // commit writes synchronously, so the URL is stored before any manager is built.
        context.getSharedPreferences("updates", Context.MODE_PRIVATE).edit().putString("server_url", server.url).commit()
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Names follow zaldebex-name-code.apk; whether a release counts as newer depends on its code
     * compared with BuildConfig.VERSION_CODE.
     */
    private fun release(code: Int, name: String, bytes: ByteArray = byteArrayOf(1)) =
        File(folder.root, "zaldebex-$name-$code.apk").apply { writeBytes(bytes) }

    @Test
    fun newerReleaseIsFoundOlderOrEqualIsNot() = runBlocking {
        val manager = UpdateManager(context)
        // One release below and one above the running code; only the newer one is returned.
        release(BuildConfig.VERSION_CODE - 1, "1.0.2")
        release(BuildConfig.VERSION_CODE + 1, "1.0.10")
        val found = manager.checkForUpdates()
        assertEquals("1.0.10", found?.versionName)
        assertTrue(manager.isUpdateAvailable(BuildConfig.VERSION_NAME, found!!.versionName))

        folder.root.listFiles()!!.forEach { it.delete() }
        release(BuildConfig.VERSION_CODE, BuildConfig.VERSION_NAME)
        assertNull(manager.checkForUpdates(forceCheck = true))
        assertFalse(manager.isUpdateAvailable(BuildConfig.VERSION_NAME, BuildConfig.VERSION_NAME))
        // The first argument is the running version: 1.0.9 is older than 1.0.10, so false.
        // Compared as strings, "1.0.10" would sort before "1.0.9".
        assertFalse(manager.isUpdateAvailable("1.0.10", "1.0.9"))
    }

    @Test
    fun downloadWritesFileReportsProgressAndStartsInstaller() = runBlocking {
        // 256 KiB of a repeating byte pattern, so a reordered or truncated write fails the array
        // comparison and the download spans several progress values.
        val bytes = ByteArray(256 * 1024) { it.toByte() }
        release(BuildConfig.VERSION_CODE + 1, "1.0.4", bytes)
        val manager = UpdateManager(context)
        val seen = mutableListOf<Int?>()
        // Unconfined runs the collector at each emission, so values between 1 and 99 are recorded
        // as well as the last one; it is cancelled afterwards so runBlocking can return.
        val watcher = launch(Dispatchers.Unconfined) { manager.downloadProgress.collect { seen += it } }

        manager.downloadAndInstall(manager.checkForUpdates()!!)
        watcher.cancel()

        assertNull(manager.updateError.value)
        assertArrayEquals(bytes, File(context.filesDir, "updates/zaldebex-update.apk").readBytes())
        assertTrue(seen.toString(), seen.any { it != null && it in 1..99 } && seen.contains(100))
        val intent = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/vnd.android.package-archive", intent.type)
        // The installer receives a content URI with a read grant, not a file path.
        assertEquals("content://app.zaldebex.mob.updates/updates/zaldebex-update.apk", intent.data.toString())
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun serverErrorSetsUpdateErrorAndClearClearsIt() = runBlocking {
        val apk = release(BuildConfig.VERSION_CODE + 1, "1.0.4")
        val manager = UpdateManager(context)
        val found = manager.checkForUpdates()!!
        // Deleting the found APK makes the download fail on the server side.
        apk.delete()

        manager.downloadAndInstall(found)
        assertNotNull(manager.updateError.value)
        assertNull(manager.downloadProgress.value)
        // After the failure, progress is back to null and no installer was started.
        assertNull(shadowOf(context).nextStartedActivity)

        manager.clearUpdateError()
        assertNull(manager.updateError.value)
    }
}
