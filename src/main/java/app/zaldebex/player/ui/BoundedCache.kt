package app.zaldebex.player.ui

/** A map that keeps at most [maxEntries], dropping the least recently used entry first. */
class BoundedCache<K, V>(private val maxEntries: Int) : LinkedHashMap<K, V>(16, 0.75f, true) {
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean = size > maxEntries
}
