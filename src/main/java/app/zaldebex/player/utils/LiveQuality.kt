/*
 * Classifies channel names into quality ranks, where a lower number means better quality, and
 * orders lists by that rank. rank returns UNKNOWN for null or blank names. It returns SEPARATOR
 * for names whose first word characters are three or more hashes. Otherwise it maps small-capital
 * letters to ASCII capitals, uppercases the text, and matches whole tokens or the dot- and
 * space-free text against quality labels. SEPARATOR (5) sorts after UNKNOWN (4).
 */
package app.zaldebex.player.utils

import java.text.Normalizer
import java.util.Locale

object LiveQuality {
    const val UHD = 0
    const val FHD = 1
    const val HD = 2
    const val SD = 3
    const val UNKNOWN = 4
    const val SEPARATOR = 5

    private val separators = Regex("[^A-Z0-9]+")
    private val sectionLine = Regex("^\\W*#{3,}")
    private val smallCapitals = mapOf(
        'ᴀ' to 'A', 'ʙ' to 'B', 'ᴄ' to 'C', 'ᴅ' to 'D', 'ᴇ' to 'E', 'ꜰ' to 'F',
        'ɢ' to 'G', 'ʜ' to 'H', 'ɪ' to 'I', 'ᴊ' to 'J', 'ᴋ' to 'K', 'ʟ' to 'L',
        'ᴍ' to 'M', 'ɴ' to 'N', 'ᴏ' to 'O', 'ᴘ' to 'P', 'ʀ' to 'R', 'ꜱ' to 'S',
        'ᴛ' to 'T', 'ᴜ' to 'U', 'ᴠ' to 'V', 'ᴡ' to 'W', 'ʏ' to 'Y', 'ᴢ' to 'Z'
    )

    fun rank(name: String?): Int {
        if (name.isNullOrBlank()) return UNKNOWN
        if (sectionLine.containsMatchIn(name)) return SEPARATOR
        val text = Normalizer.normalize(name, Normalizer.Form.NFKC)
            .map { smallCapitals[it] ?: it }
            .joinToString("")
            .uppercase()
        val tokens = separators.split(text).filter { it.isNotEmpty() }.toSet()
        val compact = text.replace(".", "").replace(" ", "")
        // The checks run in order, so "HD 4K" ranks UHD. "H.265" splits into the tokens H and 265,
        // but compact turns it into "H265", so it still ranks FHD.
        return when {
            "4K" in tokens || "8K" in tokens || "UHD" in tokens || "2160P" in tokens || "3840P" in tokens -> UHD
            "FHD" in tokens || "RAW" in tokens || "HEVC" in tokens || "1080P" in tokens ||
                "H265" in compact || "FULLHD" in compact -> FHD
            "HD" in tokens || "720P" in tokens -> HD
            "SD" in tokens || "LQ" in tokens || "480P" in tokens -> SD
            else -> UNKNOWN
        }
    }

    /** [items] best quality first; the sort is stable, so items of one rank keep their order. */
    fun <T> sorted(items: List<T>, name: (T) -> String?): List<T> =
        items.map { it to rank(name(it)) }.sortedBy { it.second }.map { it.first }
}
