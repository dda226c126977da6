/*
 * Checks that readDeviceIdentity and readActivationDeviceId depend on ANDROID_ID alone. The test
 * recomputes both expected values with SHA-256 and then changes the id.
 */
package app.zaldebex.player.utils

import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import java.security.MessageDigest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceIdentityTest {

    private fun sha256(text: String) = MessageDigest.getInstance("SHA-256").digest(text.toByteArray())

    @Test
    fun deviceKeyAndActivationIdFollowAndroidIdOnly() {
        val context = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")

        val identity = readDeviceIdentity(context)

        // The device key is the first 6 digest bytes as uppercase hex, so 12 characters.
        val expectedKey = sha256("app.zaldebex.mob|a1b2c3d4e5f60718").take(6).joinToString("") { "%02X".format(it) }
        assertEquals(expectedKey, identity.deviceKey)
        // The activation id hashes the key again and uses the full digest in lowercase hex: 64
        // characters.
        val expectedId = sha256("app.zaldebex.player|key:$expectedKey").joinToString("") { "%02x".format(it) }
        assertEquals(expectedId, readActivationDeviceId(context))

        // Only ANDROID_ID changes here, so a different id shows that it feeds the derivation.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "other")
        assertNotEquals(expectedId, readActivationDeviceId(context))
    }
}
