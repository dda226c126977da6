/*
 * Lets the user hide or show the categories of one content type. A stateful wrapper reads the
 * model's category lists and hidden categories and holds the chosen type. It passes plain data and
 * callbacks to a stateless screen that draws chips, two bulk buttons and one row per category.
 * Hiding, showing and the bulk actions all go back to the model with a type string.
 */
package app.zaldebex.player.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.ui.MainViewModel

/**
 * Route "list_management": the categories of the chosen type ("live", "vod" or "series") of the
 * current list, hidden ones included, with the hidden ids read from Room.
 */
@Composable
fun ListManagementScreen(model: MainViewModel) {
    // Collected as state, so rows switch between Masquée and Affichée once the model publishes a
    // new hidden list.
    val hidden by model.hiddenCategories.collectAsState()
    // The type selector starts at "live"; an unknown type shows an empty list.
    val type = remember { mutableStateOf("live") }
    // The keys here must match the chip keys in the stateless screen, or a chip would show an
    // empty list.
    val categories = when (type.value) {
        "live" -> model.categories
        "vod" -> model.vodCategories
        "series" -> model.seriesCategories
        else -> emptyList()
    }
    // onHide reads type.value when clicked, while onShow gets the type from the row. hiddenIds
    // carries ids of every type, so a row counts as hidden whenever its id appears anywhere in
    // that list.
    ListManagementScreen(
        categories,
        hidden.map { it.categoryId },
        type.value,
        { type.value = it },
        { id -> model.hideCategory(id, type.value) },
        { id, categoryType -> model.showCategory(id, categoryType) },
        { model.hideAllCategories(it) },
        { model.showAllCategories(it) },
    )
}

/** A row per category: a click hides a visible one or shows a hidden one; two buttons act on the whole type. */
@Composable
fun ListManagementScreen(
    categories: List<Category>,
    hiddenIds: List<String>,
    type: String,
    onTypeChange: (String) -> Unit,
    onHide: (String) -> Unit,
    onShow: (String, String) -> Unit,
    onHideAll: (String) -> Unit,
    onShowAll: (String) -> Unit,
) {
    Column(Modifier.fillMaxSize().padding(16.dp)) {
        Text("Gestion des listes", style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
        Row(Modifier.padding(vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each chip sends its key to onTypeChange, and the wrapper swaps the list shown.
            listOf("live" to "Direct", "vod" to "Films", "series" to "Séries").forEach { (key, label) ->
                FilterChip(selected = key == type, onClick = { onTypeChange(key) }, label = { Text(label) })
            }
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The bulk buttons pass only the current type string; which categories change is left
            // to the callbacks.
            OutlinedButton(onClick = { onHideAll(type) }, modifier = Modifier.weight(1f)) { Text("Tout masquer") }
            OutlinedButton(onClick = { onShowAll(type) }, modifier = Modifier.weight(1f)) { Text("Tout afficher") }
        }
        // A plain scrolling Column composes every category at once, and each row runs a linear
        // search of hiddenIds.
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            categories.forEach { category ->
                val isHidden = category.categoryId in hiddenIds
                // The same row toggles both ways: the click reads isHidden as it was when this row
                // was composed.
                SettingsRow(
                    if (isHidden) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                    category.categoryName,
                    if (isHidden) "Masquée" else "Affichée",
                    onClick = { if (isHidden) onShow(category.categoryId, type) else onHide(category.categoryId) },
                )
            }
        }
    }
}
