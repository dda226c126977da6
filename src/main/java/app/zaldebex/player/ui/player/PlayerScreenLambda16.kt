/*
 * One two-argument function object covers ten small pieces of UI glue around a single captured
 * state, and classId picks the piece. Case 0 stores its two arguments as a String-Int pair in the
 * state. Every other case is a composable body that receives the composer and the changed-flags
 * integer. Each of these bodies remembers a click or text callback built from the same state and
 * then emits one Material3 element: a floating action button, a text button or an outlined text
 * field. All paths return Unit.
 */
package app.zaldebex.player.ui.player

import androidx.compose.animation.core.`AnimateAsStateKt$$ExternalSyntheticOutline0`
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.FloatingActionButtonKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import app.zaldebex.player.MainActivityExternalSyntheticLambda59
import app.zaldebex.player.MainActivityExternalSyntheticLambda6
import app.zaldebex.player.ui.playlist.PlaylistScreenKt
import app.zaldebex.player.ui.settings.SettingsScreenKt
import app.zaldebex.player.ui.vod.VodScreenExternalSyntheticLambda3

/* Pair setter and composable button / text field contents, chosen by classId. */
@Suppress("UNCHECKED_CAST")
internal class PlayerScreenLambda16(
    private val state: MutableState<Any?>,
    private val classId: Int,
) : (Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (classId) {
            0 -> {
                // A ClassCastException is thrown if p1 is not a String or p2 is not an Int. A null
                // p1 fails as well, because the cast is to non-null String.
                state.value = Pair(p1 as String, p2 as Int)
            }
            1 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                // The body is skipped only when the low two bits of changed equal 2 and the
                // composer is skipping. For example, changed = 6 gives 6 and 3 = 2, so the body is
                // skipped while skipping. changed = 1 gives 1, so the body is drawn.
                if (changed and 3 != 2 || !composer.skipping) {
                    // Opens two groups; both are closed below
                    var remembered = `AnimateAsStateKt$$ExternalSyntheticOutline0`.m(composer, 599609127, 5004770)
                    // Composer.Empty is returned only when nothing is stored yet for this slot.
                    // The callback is therefore built on first composition and reused on later
                    // passes.
                    if (remembered === Composer.Empty) {
                        remembered = MainActivityExternalSyntheticLambda59(state, 27)
                        composer.updateRememberedValue(remembered)
                    }
                    val button = remembered as () -> Unit
                    // This is the first of the two closings. The second comes after the button
                    // call, so the button is emitted inside the outer group.
                    composer.endReplaceableGroup()
                    // The color comes from LocalColorScheme during composition, so a theme change
                    // recomposes this button with the new primary color.
                    FloatingActionButtonKt.FloatingActionButton_X_z6DiA(
                        button,
                        null,
                        null,
                        (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary,
                        Color.Black,
                        null,
                        null,
                        composer,
                        12607494,
                    )
                    composer.endReplaceableGroup()
                } else {
                    // Skipping jumps past everything this body emitted last time, leaving the
                    // earlier button in place.
                    composer.skipToGroupEnd()
                }
            }
            2 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    // This group wraps only the remember call and is closed before the button is
                    // emitted.
                    composer.startReplaceableGroup(5004770)
                    var remembered = composer.rememberedValue()
                    if (remembered === Composer.Empty) {
                        // The remembered callback keeps the state object seen on first
                        // composition. If a different state instance is passed later, it is not
                        // picked up here.
                        remembered = MainActivityExternalSyntheticLambda59(state, 22)
                        composer.updateRememberedValue(remembered)
                    }
                    val button = remembered as () -> Unit
                    composer.endReplaceableGroup()
                    CardKt.TextButton(
                        button, null, false, null, null, null, null,
                        PlaylistScreenKt.`lambda$1240538197`, composer, 805306374, 510,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            3 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    // The text is read before the group opens. Reading state.value inside
                    // composition makes this scope recompose whenever the text changes.
                    val value = state.value as String
                    composer.startReplaceableGroup(5004770)
                    var remembered = composer.rememberedValue()
                    if (remembered === Composer.Empty) {
                        // The change callback takes the new text as a String and writes it back
                        // through the same state, so the field and state stay in step.
                        remembered = MainActivityExternalSyntheticLambda6(state, 17)
                        composer.updateRememberedValue(remembered)
                    }
                    val button = remembered as (String) -> Unit
                    composer.endReplaceableGroup()
                    // The field shows value and reports edits through the remembered callback. The
                    // label or content lambda comes from PlaylistScreenKt.
                    CardKt.OutlinedTextField(
                        value, button, null, false, null, PlaylistScreenKt.`lambda$1640334453`,
                        null, null, null, false, null, null, null, true, 0, 0, null, null, null,
                        composer, 1572912, 12582912, 8257468,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            4 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    composer.startReplaceableGroup(5004770)
                    var remembered = composer.rememberedValue()
                    if (remembered === Composer.Empty) {
                        // This is the same pattern as case 2, with a different callback variant
                        // and a different button content lambda.
                        remembered = MainActivityExternalSyntheticLambda59(state, 28)
                        composer.updateRememberedValue(remembered)
                    }
                    val button = remembered as () -> Unit
                    composer.endReplaceableGroup()
                    CardKt.TextButton(
                        button, null, false, null, null, null, null,
                        PlaylistScreenKt.`lambda$535716863`, composer, 805306374, 510,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            5 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    composer.startReplaceableGroup(5004770)
                    // Only this case checks composer.changed(state). When a different state
                    // instance arrives, the click callback is rebuilt instead of keeping the first
                    // one.
                    val stateChanged = composer.changed(state)
                    var remembered = composer.rememberedValue()
                    if (stateChanged || remembered === Composer.Empty) {
                        remembered = VodScreenExternalSyntheticLambda3(state, 2)
                        composer.updateRememberedValue(remembered)
                    }
                    val button = remembered as () -> Unit
                    composer.endReplaceableGroup()
                    // Its content lambda comes from SettingsScreenKt, and it passes a different
                    // flags constant from the playlist text buttons.
                    CardKt.TextButton(
                        button, null, false, null, null, null, null,
                        SettingsScreenKt.`_lambda$_1857423164`, composer, 805306368, 510,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            6 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    composer.startReplaceableGroup(5004770)
                    var remembered = composer.rememberedValue()
                    if (remembered === Composer.Empty) {
                        // This remembers once, as in the non-checking cases, so it keeps the first
                        // state instance.
                        remembered = VodScreenExternalSyntheticLambda3(state, 7)
                        composer.updateRememberedValue(remembered)
                    }
                    val button = remembered as () -> Unit
                    composer.endReplaceableGroup()
                    CardKt.TextButton(
                        button, null, false, null, null, null, null,
                        SettingsScreenKt.`_lambda$_402644768`, composer, 805306374, 510,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            7 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    // Same as case 3, but with a settings-screen label lambda and a different
                    // callback variant.
                    val value = state.value as String
                    composer.startReplaceableGroup(5004770)
                    var remembered = composer.rememberedValue()
                    if (remembered === Composer.Empty) {
                        remembered = MainActivityExternalSyntheticLambda6(state, 26)
                        composer.updateRememberedValue(remembered)
                    }
                    val button = remembered as (String) -> Unit
                    composer.endReplaceableGroup()
                    CardKt.OutlinedTextField(
                        value, button, null, false, null, SettingsScreenKt.`_lambda$_1869075264`,
                        null, null, null, false, null, null, null, true, 0, 0, null, null, null,
                        composer, 1572912, 12582912, 8257468,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            8 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    composer.startReplaceableGroup(5004770)
                    var remembered = composer.rememberedValue()
                    if (remembered === Composer.Empty) {
                        // This text button follows case 6 but uses callback variant 6 and its own
                        // content lambda.
                        remembered = VodScreenExternalSyntheticLambda3(state, 6)
                        composer.updateRememberedValue(remembered)
                    }
                    val button = remembered as () -> Unit
                    composer.endReplaceableGroup()
                    CardKt.TextButton(
                        button, null, false, null, null, null, null,
                        SettingsScreenKt.`lambda$2002408727`, composer, 805306374, 510,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    // Any classId above 8 lands here, in a third settings text field with its own
                    // callback variant.
                    val value = state.value as String
                    composer.startReplaceableGroup(5004770)
                    var remembered = composer.rememberedValue()
                    if (remembered === Composer.Empty) {
                        remembered = MainActivityExternalSyntheticLambda6(state, 25)
                        composer.updateRememberedValue(remembered)
                    }
                    val button = remembered as (String) -> Unit
                    composer.endReplaceableGroup()
                    CardKt.OutlinedTextField(
                        value, button, null, false, null, SettingsScreenKt.`lambda$1511975159`,
                        null, null, null, false, null, null, null, true, 0, 0, null, null, null,
                        composer, 1572912, 12582912, 8257468,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
        // Every case, including the pair setter, ends here and returns Unit.
        return Unit
    }
}
