/*
 * Acts as a one-argument callback whose behaviour classId fixes at construction. Under classId 0
 * it takes a focus flag and updates a shared MutableState<Int>; any other classId passes index,
 * the captured string and a SQLiteConnection to a PlaylistDao_Impl routine and returns its result.
 */
package app.zaldebex.player.ui.main

import androidx.compose.runtime.MutableState
import androidx.sqlite.SQLiteConnection

import app.zaldebex.player.data.local.PlaylistDao_Impl

/* ktlint-disable */
// @formatter:off

// classId 0 tracks the focused shelf index in a state; the others run playlist statements on a connection
internal class MainMenuScreenLambda39(
    private val index: Int,
    private val classId: Int,
    private val captured: Any?,
) : Function1<Any?, Any?> {
    /**
     * This constructor fixes classId at 3, so invoke takes the branch labelled 3.
     */
    constructor(text: String, index: Int) : this(index, 3, text)

    override fun invoke(p1: Any?): Any? {
        return when (classId) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val state = captured as MutableState<Int>
                // Gaining focus claims the state; losing it resets to -1 only while this index
                // still owns it, so a blur arriving after another card took focus leaves that
                // card's index in place.
                if (p1 as Boolean) {
                    state.value = index
                } else if (state.value == index) {
                    state.value = -1
                }
                Unit
            }
            1 -> PlaylistDao_Impl.`$r8$lambda$rrzoYKU6rsvMyuv11RmOW3yV_54`(index, captured as String, p1 as SQLiteConnection)
            2 -> PlaylistDao_Impl.`$r8$lambda$PQOvys2MzJp2_5nZwYHyf2mFO08`(index, captured as String, p1 as SQLiteConnection)
            3 -> PlaylistDao_Impl.`$r8$lambda$DNnO9V_2kvqcxuGavP_OFGi3pB4`(index, captured as String, p1 as SQLiteConnection)
            4 -> PlaylistDao_Impl.`$r8$lambda$FJGZiDa2Bzd1eHBKiuDaSdMYMGs`(index, captured as String, p1 as SQLiteConnection)
            else -> PlaylistDao_Impl.`$r8$lambda$paqvGJ2aap2_DcuF5BPIQgucu_s`(index, captured as String, p1 as SQLiteConnection)
        }
    }
}
