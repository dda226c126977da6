/*
 * Packs three unrelated Compose bodies into one two-argument function object. The private
 * constructor stores a classId and four loosely typed slots. Each public constructor fills those
 * slots in its own order, so what flag, value, lambda and state hold depends on classId, and the
 * bodies cast them back. invoke casts its arguments to Composer and changed flags and dispatches.
 * The bottom bar and program row can skip recomposition, while the parental rows always call
 * through.
 */
package app.zaldebex.player

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry

import app.zaldebex.player.data.model.EpgProgram
import app.zaldebex.player.ui.epg.epgButtonContent
import app.zaldebex.player.ui.epg.formatEpgTime
import app.zaldebex.player.ui.settings.ParentalSettingsRows

// Shared content lambdas: the mobile bottom bar (classId 0), an EPG program row (classId 1)
// and the recomposition of the parental settings rows (classId 2)
class MainActivityLambda3 private constructor(
    classId: Int,
    flag: Boolean,
    value: Any?,
    lambda: Function1<*, *>,
    state: Any,
) : (Any?, Any?) -> Any {
    /**
     * With classId 0, value holds the destination list, lambda holds the navigate callback and
     * state holds the back stack entry state.
     */
    constructor(flag: Boolean, list: List<NavigationDestination>, onNavigate: (String) -> Unit, currentEntry: MutableState<NavBackStackEntry?>) : this(0, flag, list, onNavigate, currentEntry)

    /**
     * With classId 1, flag is isMobile, value is the program, lambda formats the title, and state
     * is the reminder click callback.
     */
    constructor(program: EpgProgram, isMobile: Boolean, onReminderClick: () -> Unit, formatTitle: (String) -> String) : this(1, isMobile, program, formatTitle, onReminderClick)

    /**
     * With classId 2, value is the profile name, lambda is onNewProfile and state is
     * onDeleteProfile.
     */
    constructor(isSwitching: Boolean, onNewProfile: Function1<*, *>, profileName: String, onDeleteProfile: Function1<*, *>, currentProgramTitle: Int) : this(2, isSwitching, profileName, onNewProfile, onDeleteProfile)

    private val classId: Int = classId

    private val flag: Boolean = flag

    private val value: Any? = value

    private val lambda: Function1<*, *> = lambda

    private val state: Any = state

    override fun invoke(p1: Any?, p2: Any?): Any =
        when (classId) {
            0 -> bottomNavigation(p1 as Composer, p2 as Int)
            1 -> programRow(p1 as Composer, p2 as Int)
            else -> parentalRows(p1 as Composer, p2 as Int)
        }

    @Suppress("UNCHECKED_CAST")
    fun bottomNavigation(
        it: Composer,
        changed: Int,
    ) {
        // Skipping needs the two low flag bits to equal 0x2 and the composer to allow it. Any set
        // low bit forces the body to run.
        if ((changed and 0x3) == 0x2 && it.skipping) {
            it.skipToGroupEnd()
        } else {
            // Each branch opens a replaceable group with its own key, and both share the single
            // endReplaceableGroup below. This keeps the group structure balanced and lets the
            // composer tell the shown and hidden bar apart.
            if (flag) {
                it.startReplaceableGroup(-2050912227)
                // currentDestination is null while the back stack has no entry.
                MobileBottomNavigation(
                    destinations = value as List<NavigationDestination>,
                    currentDestination = (state as State<NavBackStackEntry?>).value?.destination,
                    onNavigate = lambda as (String) -> Unit,
                    composer = it,
                    changed = 6,
                )
            } else {
                it.startReplaceableGroup(-2079762160)
            }
            it.endReplaceableGroup()
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun programRow(
        it: Composer,
        changed: Int,
    ) {
        if ((changed and 0x3) == 0x2 && it.skipping) {
            it.skipToGroupEnd()
        } else {
            // The row lays out a fixed start-time column, a flexible title column and, only when
            // flag is set, a reminder button.
            Row(
                modifier = Modifier.padding(14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // This is the same start-time call used in the range line below, placed in a fixed
                // 70dp column.
                Text(
                    text = formatEpgTime(value as EpgProgram, false),
                    modifier = Modifier.width(70.dp),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    composer = it,
                    changed = 196656,
                )
                // weight(1f) gives this column whatever width remains after the time column and
                // any button.
                Column(modifier = Modifier.weight(1f)) {
                    // The program title goes through the title lambda, whose result is cast to
                    // String, so that lambda must return a String.
                    Text(
                        text = (lambda as (Any?) -> Any?).invoke((value as EpgProgram).title) as String,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        fontWeight = FontWeight.Bold,
                        composer = it,
                        changed = 196608,
                    )
                    // The false and true calls give the start and end of the range, joined by an
                    // en dash.
                    Text(
                        text = formatEpgTime(value as EpgProgram, false) + " – " + formatEpgTime(value as EpgProgram, true),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                        composer = it,
                        changed = 0,
                    )
                }
                // The outer group opened in either branch is closed by the single
                // endReplaceableGroup after the if. The inner group here is opened and closed at
                // once, with no content.
                if (flag) {
                    it.startReplaceableGroup(928369649)
                    it.startReplaceableGroup(915112870)
                    it.endReplaceableGroup()
                    // The reminder callback stored in state becomes the button's onClick, and
                    // epgButtonContent draws the inside of the button.
                    Button(
                        onClick = state as () -> Unit,
                        modifier = Modifier,
                        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp),
                        content = epgButtonContent,
                        composer = it,
                        changed = 817889280,
                    )
                } else {
                    it.startReplaceableGroup(911626022)
                }
                it.endReplaceableGroup()
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun parentalRows(
        it: Composer,
        changed: Int,
    ) {
        // This body has no skip check. It forwards the stored slots and passes changed flags
        // derived from 1, a value whose low bit rules out skipping in the checks used by the other
        // bodies.
        ParentalSettingsRows(
            isSwitching = flag,
            onNewProfile = lambda as (Any?) -> Unit,
            profileName = value as String,
            onDeleteProfile = state as (Any?) -> Unit,
            composer = it,
            changed = updateChangedFlags(1),
        )
    }
}
