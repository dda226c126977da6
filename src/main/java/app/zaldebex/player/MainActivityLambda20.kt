/*
 * Renders one of three Compose views, picked by the integer passed to the private primary
 * constructor, so every instance comes from one of the two secondary constructors. Both
 * constructors pack their arguments into the same four untyped slots plus a focus requester. The
 * content lambda casts those slots back to the types its branch expects. Branch 0 shows an install
 * button while a progress state is null, branch 1 lists resumable episodes as selectable cards,
 * and any other value wraps a fresh branch-1 instance in a bordered panel.
 */
package app.zaldebex.player

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.theme.PanelBorder
import app.zaldebex.player.ui.theme.SurfaceDark
import app.zaldebex.player.utils.ZaldebexRelease

/*
 * Composable content selected by classId:
 * 0 = update button, 1 = "continue watching" column, other = surface around that column.
 */
@Suppress("UNCHECKED_CAST")
class MainActivityLambda20 private constructor(
    private val classId: Int,
    private val `$slot`: Any?,
    private val `$lessons`: Any?,
    private val `$initialFocus`: FocusRequester,
    private val `$data`: Any?,
    private val `$ui`: Any?
) : Function2<Composer, Int, Unit> {

    /**
     * Maps to branch 0: the release goes in the first slot, the view model in the second, the
     * progress state in the third and the label state in the fourth, matching the casts in branch
     * 0.
     */
    constructor(
        release: ZaldebexRelease,
        model: MainViewModel,
        focusRequester: FocusRequester,
        progress: MutableState<*>,
        buttonText: MutableState<*>
    ) : this(0, release, model, focusRequester, progress, buttonText)

    /**
     * Passes classId through, so it builds either the column (1) or the surrounding panel (any
     * other value); onBack lands in the third slot and selectedIndex in the fourth, not in
     * parameter order.
     */
    constructor(
        episodes: List<ZaldebexEpisode>,
        onOpen: (ZaldebexEpisode) -> Unit,
        onBack: () -> Unit,
        focusRequester: FocusRequester,
        selectedIndex: MutableIntState,
        classId: Int
    ) : this(classId, episodes, onOpen, focusRequester, onBack, selectedIndex)

    // A composable lambda is compiled to a (Composer, Int) -> Unit function, which is how this class is called.
    override fun invoke(composer: Composer, changed: Int) {
        (content as (Composer, Int) -> Unit)(composer, changed)
    }

    /**
     * Held as a property so that invoke can hand it to the runtime and the else branch can reuse
     * another instance's value directly.
     */
    private val content: @Composable () -> Unit = {
        when (classId) {
            0 -> {
                val release = `$slot` as ZaldebexRelease
                val model = `$lessons` as MainViewModel
                // Both states are read through the read-only State view, so this branch observes
                // them but never writes them.
                val progress = `$data` as State<*>
                val buttonText = `$ui` as State<*>

                // Once progress holds any value the branch emits nothing, so the button and its
                // focus target disappear.
                if (progress.value == null) {
                    // Keyed on release, so focus is requested when the button first appears and
                    // again only for a different release, not on every recomposition.
                    LaunchedEffect(release) { `$initialFocus`.requestFocus() }
                    Button(onClick = { model.installUpdate(release) }) {
                        Text(buttonText.value.toString())
                    }
                }
            }
            1 -> {

                val eps = `$slot` as List<ZaldebexEpisode>
                val onOpen = `$lessons` as (ZaldebexEpisode) -> Unit
                val onBack = `$data` as () -> Unit
                // This branch only attaches the requester to the first card; it never calls
                // requestFocus itself.
                val introFocus = `$initialFocus`
                val ui = `$ui` as MutableIntState

                Column(Modifier.padding(18.dp)) {
                    Text(
                        text = "CONTINUER \u00c0 REGARDER",
                        style = MaterialTheme.typography.titleLarge,
                        color = MaterialTheme.colorScheme.primary,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(Modifier.height(14.dp))

                    // With an empty list card 0 never exists, so the focus requester stays
                    // unattached.
                    if (eps.isEmpty()) {
                        Text("Aucun film ou \u00e9pisode \u00e0 reprendre.", color = MaterialTheme.colorScheme.onSurfaceVariant)
                    } else {
                        LazyRow(
                            horizontalArrangement = Arrangement.spacedBy(16.dp)
                        ) {
                            itemsIndexed(eps) { idx, ep ->
                                val isSelected = idx == ui.intValue
                                // Only the first card carries the focus requester, so a focus
                                // request through it targets index 0.
                                ZaldebexEpisodeCard(
                                    episode = ep,
                                    watch = null,
                                    width = 220.dp,
                                    cardHeight = 124.dp,
                                    modifier = if (idx == 0) Modifier.focusRequester(introFocus) else Modifier,
                                    onClick = {
                                        if (isSelected) {
                                            // Two-step open: with ui.intValue = 2, a click on card
                                            // 0 sets the index to 0 and the row recomposes with
                                            // card 0 highlighted; a second click on card 0 calls
                                            // onOpen, while a click on card 2 opens it at once.
                                            onOpen(ep)
                                        } else {
                                            ui.intValue = idx
                                        }
                                    },
                                    highlighted = isSelected
                                )
                            }
                        }
                    }
                    // Shown whether or not the list is empty, at the column's end edge.
                    TextButton(onClick = onBack, modifier = Modifier.align(Alignment.End)) { Text("RETOUR") }
                }
            }
            else -> {
                // Reads the same slots as branch 1 so the arguments can be handed unchanged to the
                // nested instance below.
                val eps = `$slot` as List<ZaldebexEpisode>
                val onOpen = `$lessons` as (ZaldebexEpisode) -> Unit
                val onBack = `$data` as () -> Unit
                val ui = `$ui` as MutableIntState

                Surface(
                    modifier = Modifier
                        .fillMaxWidth(0.92f)
                        .widthIn(max = 1000.dp),
                    shape = RoundedCornerShape(18.dp),
                    color = SurfaceDark,
                    border = BorderStroke(1.dp, PanelBorder),
                    content = MainActivityLambda20(eps, onOpen, onBack, `$initialFocus`, ui, 1).content
                )
            }
        }
    }

}
