package app.zaldebex.player.utils

import java.text.Normalizer
import java.util.Locale

/** Text search over names, ignoring case and accents ("ete" finds "Été"). */
object SearchText {
    private val marks = Regex("\\p{Mn}+")

    fun normalize(text: String): String =
        marks.replace(Normalizer.normalize(text, Normalizer.Form.NFD), "").lowercase(Locale.ROOT).trim()

    /**
     * The items whose name holds every word of [query], names that start with the query first,
     * at most [limit]; a blank query finds nothing.
     */
    fun <T> search(items: List<T>, query: String, limit: Int, name: (T) -> String): List<T> {
        val wanted = normalize(query)
        if (wanted.isEmpty()) return emptyList()
        val words = wanted.split(' ').filter { it.isNotEmpty() }
        return items.asSequence()
            .map { it to normalize(name(it)) }
            .filter { (_, text) -> words.all { it in text } }
            .sortedBy { (_, text) -> if (text.startsWith(wanted)) 0 else 1 }
            .take(limit)
            .map { it.first }
            .toList()
    }
}
