/*
 * Drives the system live player through repeated playback errors and checks its reconnect
 * schedule. Each error must show the failure message and a numbered countdown, and the video view
 * must then get a new address no sooner than the announced wait. A fourth error stops the
 * reconnects: the player shows the choose-another-channel hint and the decoder message, and the
 * address stays the same.
 */
package app.zaldebex.player.ui.player

import android.media.MediaPlayer
import android.os.SystemClock
import app.zaldebex.player.ComposeTree
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SystemLivePlayerReconnectTest : SystemLivePlayerFixture() {
    @Test
    fun aPlayerErrorShowsItsMessageAndReconnectsAfterTwoFourAndEightSecondsThenStops() {
        open()
        var source = nextSource(null)
        // withIndex pairs each wait with a zero-based attempt, so the first error expects "1/3
        // dans 2 s" and the third "3/3 dans 8 s".
        for ((attempt, wait) in listOf(2000L, 4000L, 8000L).withIndex()) {
            shadow().onErrorListener.onError(MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO)
            val real = System.currentTimeMillis()
            val virtual = SystemClock.uptimeMillis()
            assertTrue(shows("Connexion au flux interrompue : réseau, serveur ou HTTPS. La cause TLS n'est pas confirmée."))
            assertTrue(shows("Reconnexion ${attempt + 1}/3 dans ${wait / 1000} s"))
            // The wait only passes once the view holds an address other than the one before this
            // error.
            source = nextSource(source)
            // The player's delays run on the coroutine clock, which may be the real one or Robolectric's.
            assertTrue(maxOf(System.currentTimeMillis() - real, SystemClock.uptimeMillis() - virtual) >= wait)
        }
        shadow().onErrorListener.onError(MediaPlayer(), MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0)
        assertTrue(shows("OK pour choisir une autre chaîne"))
        assertTrue("Le service de décodage Android s'est arrêté." in ComposeTree.texts(activity))
        // Given up on, the channel gets no further reconnect.
        ComposeTree.settle(21_000) { tick(); false }
        assertEquals(source, shadow().videoURIString)
    }
}
