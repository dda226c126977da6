package app.zaldebex.player.ui

import java.util.PriorityQueue

// Fixed-size top-N selector over a stream: offer each element's Long-ish rank and we keep only
// the largest `limit`, using a min-heap so each decision is O(log limit) with at most
// limit+1 entries in memory.
class Newest<T>(private val limit: Int, private val rank: (T) -> Number) {
    private val heap = java.util.PriorityQueue<Pair<Long, T>>(
        limit + 1,
        compareBy({ it.first }),
    )

    fun offer(item: T) {
        val v = rank(item).toLong()
        // Short-circuit keeps peek() from being reached on an empty heap; once full, a rank must
        // beat the current minimum strictly, so ties keep the earlier item.
        if (heap.size < limit || v > heap.peek().first) {
            heap.add(v to item)
            // Evicts the smallest, e.g. limit 2, ranks 5, 9, 7 keep 9 and 7.
            if (heap.size > limit) heap.poll()
        }
    }

    // Newest first.
    fun toList(): List<T> = heap.sortedByDescending { it.first }.map { it.second }
}
