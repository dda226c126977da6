/*
 * Wraps a MobileLandscapeHomeTop call as a (Composer, Int) -> Unit that stores every argument in
 * fields, so the call can be run later with the composer supplied at invoke time.
 */
package app.zaldebex.player.ui.main

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/**
 * [MobileLandscapeHomeTop]
 */
class MobileLandscapeHomeTopComposable(
    private val featured: List<Any?>,
    private val categoryMap: Map<Any?, Any?>,
    private val recent: List<Any?>,
    private val favorites: List<Any?>,
    private val itemMap: Map<Any?, Any?>,
    private val onItemClick: (Any?) -> Unit,
    private val isPlaying: Boolean,
    private val onFirst: (Any?) -> Unit,
    private val onSecond: (Any?) -> Unit,
    private val onA: () -> Unit,
    private val onB: () -> Unit,
    private val onC: () -> Unit,
    private val onD: () -> Unit,
    private val onE: () -> Unit,
    private val flags: Int
): (Composer, Int) -> Unit{
    /**
     * The Int passed to invoke is not used, the changed flags come from a fixed value run through
     * updateChangedFlags, and the flags field is not passed on.
     */
    override fun invoke(p1: Composer, p2: Int): Unit = MobileLandscapeHomeTop(
        featured = featured,
        categoryMap = categoryMap,
        recent = recent,
        favorites = favorites,
        itemMap = itemMap,
        onItemClick = onItemClick,
        isPlaying = isPlaying,
        onFirst = onFirst,
        onSecond = onSecond,
        onA = onA,
        onB = onB,
        onC = onC,
        onD = onD,
        onE = onE,
        `$composer` = p1,
        `$changed` = updateChangedFlags(805306369)
    )
}
