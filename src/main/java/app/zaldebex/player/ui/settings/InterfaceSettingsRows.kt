/*
 * Builds the Interface section of settings: a fixed appearance banner, three switch rows and the
 * live text size row, all stateless, with every value passed in and every change reported through
 * its callback.
 */
package app.zaldebex.player.ui.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material.icons.filled.ViewStream
import androidx.compose.runtime.Composable

@Composable
fun InterfaceSettingsRows(title: String, onTitleChange: (String) -> Unit, showImages: Boolean, onShowImagesChange: (Boolean) -> Unit, showSec: Boolean, onShowSecChange: (Boolean) -> Unit, compact: Boolean, onCompactChange: (Boolean) -> Unit, liveTextScale: Float, onLiveTextScaleChange: (Float) -> Unit) {
    SectionTitle("Interface")
    StatusBanner("Apparence", "Thème : interface TV claire. Le changement clair/sombre arrivera dans une mise à jour future.")
    // Each switch row hands its callback the negation of the value it was given, because
    // SettingsRow only calls onClick; the caller must store the result for the switch to move.
    SettingsRow(
        Icons.Filled.Image,
        "Affichage",
        "Afficher les logos et icônes",
        checked = showImages,
        onClick = { onShowImagesChange(!showImages) }
    )
    SettingsRow(
        Icons.Filled.ReceiptLong,
        "Calendrier SEC",
        "Programme dans la liste des chaînes",
        checked = showSec,
        onClick = { onShowSecChange(!showSec) }
    )
    SettingsRow(
        Icons.Filled.ViewStream,
        "Mode compact",
        "Afficher plus de chaînes par écran",
        checked = compact,
        onClick = { onCompactChange(!compact) }
    )
    // With rows null, both size buttons in this row can take focus.
    TvTextScaleRow(
        onChange = {
            onLiveTextScaleChange(it)
        },
        value = liveTextScale,
        rows = null,
    )
}
