/*
 * Checks LiveQuality.rank on channel names: quality labels, including small-caps letters, map to
 * levels; labels inside words and null map to UNKNOWN; a decorated heading maps to SEPARATOR.
 */
package app.zaldebex.player.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class LiveQualityTest {

    @Test
    fun ranksBestQualityFirstAndSectionsLast() {
        // Holds both 4K and HD, and ranks UHD.
        assertEquals(LiveQuality.UHD, LiveQuality.rank("FR: TF1 4K HD"))
        assertEquals(LiveQuality.FHD, LiveQuality.rank("France 2 H.265"))
        assertEquals(LiveQuality.FHD, LiveQuality.rank("M6 Full HD"))
        assertEquals(LiveQuality.FHD, LiveQuality.rank("ᴀʀᴛᴇ ꜰʜᴅ"))
        assertEquals(LiveQuality.HD, LiveQuality.rank("Canal+ HD"))
        assertEquals(LiveQuality.SD, LiveQuality.rank("France 3 SD"))
        // labels inside words are not labels
        assertEquals(LiveQuality.UNKNOWN, LiveQuality.rank("SHDTV Sport"))
        assertEquals(LiveQuality.UNKNOWN, LiveQuality.rank(null))
        assertEquals(LiveQuality.SEPARATOR, LiveQuality.rank("★ ### SPORTS ###"))
    }
}
