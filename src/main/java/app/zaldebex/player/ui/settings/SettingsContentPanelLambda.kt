/*
 * Captures every argument of one SettingsContentPanel call, including three integer change masks,
 * so that call can be replayed later as a function taking a composer and an int. All captured
 * values are read-only, so every replay hands the panel the same texts, toggle states, slider
 * value and callbacks; only the composer comes from the caller. The fields are forwarded in the
 * order they are declared, which matches the panel's parameter order.
 */
package app.zaldebex.player.ui.settings

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier

// Restarts SettingsContentPanel with the captured arguments when its scope recomposes.
internal class SettingsContentPanelLambda(
    private val title: String,
    private val modifier: Modifier,
    private val subtitle: String,
    private val onSubtitleChange: (String) -> Unit,
    private val firstToggle: Boolean,
    private val onFirstToggleChange: (Boolean) -> Unit,
    private val secondToggle: Boolean,
    private val onSecondToggleChange: (Boolean) -> Unit,
    private val thirdToggle: Boolean,
    private val onThirdToggleChange: (Boolean) -> Unit,
    private val fourthToggle: Boolean,
    private val onFourthToggleChange: (Boolean) -> Unit,
    private val fifthToggle: Boolean,
    private val onFifthToggleChange: (Boolean) -> Unit,
    private val sliderValue: Float,
    private val onSliderValueChange: (Float) -> Unit,
    private val firstText: String,
    private val onFirstTextChange: (String) -> Unit,
    private val secondText: String,
    private val onSecondTextChange: (String) -> Unit,
    private val thirdText: String,
    private val onThirdTextChange: (String) -> Unit,
    private val fourthText: String,
    private val onFourthTextChange: (String) -> Unit,
    private val sixthToggle: Boolean,
    private val onSixthToggleChange: (Boolean) -> Unit,
    private val fifthText: String,
    private val onFifthTextChange: (String) -> Unit,
    private val firstAction: () -> Unit,
    private val secondAction: () -> Unit,
    private val changed: Int,
    private val changed1: Int,
    private val changed2: Int,
) : (ComposerImpl, Int) -> Unit {
    /**
     * Draws into the composer passed in rather than a stored one, so each replay goes into
     * whatever composition calls it.
     */
    override fun invoke(composer: ComposerImpl, force: Int) {
        // Only the first mask has its lowest bit set, via or 0x1, before going through
        // Updater.updateChangedFlags; for example, changed = 4 becomes 5, while changed1 and
        // changed2 are passed through that call unaltered.
        SettingsContentPanel(
            title, modifier, subtitle, onSubtitleChange,
            firstToggle, onFirstToggleChange, secondToggle, onSecondToggleChange,
            thirdToggle, onThirdToggleChange, fourthToggle, onFourthToggleChange,
            fifthToggle, onFifthToggleChange, sliderValue, onSliderValueChange,
            firstText, onFirstTextChange, secondText, onSecondTextChange,
            thirdText, onThirdTextChange, fourthText, onFourthTextChange,
            sixthToggle, onSixthToggleChange, fifthText, onFifthTextChange,
            firstAction, secondAction, composer,
            Updater.updateChangedFlags(changed or 0x1),
            Updater.updateChangedFlags(changed1),
            Updater.updateChangedFlags(changed2),
        )
    }
}
