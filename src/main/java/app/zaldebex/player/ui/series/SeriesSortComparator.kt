/*
 * Each branch maps both items to a key, replacing missing or unparsable data with a default, then
 * calls compareValues. The last branch parses lastModified as a Long and puts right before left,
 * so larger values come first and null or non-numeric ones (read as 0) come last.
 */
package app.zaldebex.player.ui.series

import app.zaldebex.player.data.model.Series
import java.util.Locale
import kotlin.comparisons.compareValues

// sortMode 0: name ascending, 1: rating descending, otherwise: last modified descending
class SeriesSortComparator(
    private val sortMode: Int,
) : Comparator<Series> {
    override fun compare(
        left: Series,
        right: Series,
    ): Int {
        when (sortMode) {
            // Lowercasing with Locale.ROOT makes the order case-insensitive, and a null name
            // counts as empty, so it sorts first.
            0 ->
                return compareValues(
                    left.name
                        .orEmpty()
                        .lowercase(Locale.ROOT),
                    right.name
                        .orEmpty()
                        .lowercase(Locale.ROOT),
                )

            // Right comes before left to give descending order. A comma counts as a decimal point,
            // so "7,5" (7.5) ranks above "7.2", and null or unparsable ratings count as 0.0.
            1 ->
                return compareValues(
                    right.rating
                        ?.replace(',', '.')
                        ?.toDoubleOrNull()
                        ?: 0.0,
                    left.rating
                        ?.replace(',', '.')
                        ?.toDoubleOrNull()
                        ?: 0.0,
                )

            else ->
                return compareValues(
                    right.lastModified
                        ?.toLongOrNull()
                        ?: 0L,
                    left.lastModified
                        ?.toLongOrNull()
                        ?: 0L,
                )
        }
    }
}
