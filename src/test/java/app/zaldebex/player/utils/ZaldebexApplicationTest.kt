/*
 * Boots the app under Robolectric and checks what onCreate set up: an uncaught-exception handler
 * from DiagnosticReporter, a 16 MiB Glide bitmap pool, and the GlideOkHttp loader for GlideUrl.
 */
package app.zaldebex.player.utils

import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ZaldebexApplicationTest {

    @Test
    fun onCreateInstallsDiagnosticsLightGlideAndOkHttpLoader() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is ZaldebexApplication)
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // startsWith also matches nested or anonymous classes inside DiagnosticReporter, whose
        // names add a $ suffix.
        assertTrue(handler!!.javaClass.name.startsWith(DiagnosticReporter::class.java.name))

        val glide = Glide.get(app)
        assertEquals(16L * 1024 * 1024, glide.bitmapPool.maxSize)
        // single() fails unless exactly one loader handles this URL.
        val loader = glide.registry.getModelLoaders(GlideUrl("http://127.0.0.1/logo.png")).single()
        assertTrue(loader is GlideOkHttp.Loader)
    }
}
