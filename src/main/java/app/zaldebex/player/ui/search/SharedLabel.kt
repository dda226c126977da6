/*
 * Draws one fixed piece of search-screen UI chosen by an integer id given at construction. Most
 * ids draw a single French text, some styled as gray section headers or a large primary-colored
 * title. Id 0 draws a small spinner beside a waiting message. Any other id draws a play icon with
 * a bold watch-film caption.
 */
package app.zaldebex.player.ui.search

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Shared labels of the search screen; labelId selects which label is drawn.
class SharedLabel(private val labelId: Int) {
    /**
     * Because invoke is an operator, a caller draws the label by calling the instance with any
     * scope value: SharedLabel(5)(null) emits the text OK. Since labelId never changes, each
     * instance always draws the same label on every recomposition.
     */
    @Composable
    operator fun invoke(scope: Any?) {
        // Any labelId outside 0–17, including negative ones, falls to the else branch, so an
        // unknown id draws the play button rather than failing.
        when (labelId) {
            0 -> {
                // The row centers the spinner and the text vertically. The 20dp spinner plus the
                // 12dp spacer puts the message 32dp from the row's start.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        strokeWidth = 2.dp
                    )
                    Spacer(modifier = Modifier.width(12.dp))
                    Text("Préparation de la recherche…", color = Color.Gray)
                }
            }
            1 -> {
                // Ids 1 to 3 share the same gray titleSmall style and differ only in their text.
                Text(
                    "CHAÎNES DIRECT",
                    color = Color.Gray,
                    style = MaterialTheme.typography.titleSmall
                )
            }
            2 -> {
                Text(
                    "FILMS",
                    color = Color.Gray,
                    style = MaterialTheme.typography.titleSmall
                )
            }
            3 -> {
                Text(
                    "SÉRIES",
                    color = Color.Gray,
                    style = MaterialTheme.typography.titleSmall
                )
            }
            4 -> {
                Text(text = "Aucune saison disponible pour cette série.")
            }
            5 -> {
                Text(text = "OK")
            }
            6 -> {
                // Ids 6, 15 and 17 produce identical output, the plain text Annuler.
                Text(text = "Annuler")
            }
            7 -> {
                // Only id 7 uses the primary color and the titleLarge style.
                Text(
                    text = "Gestion des catégories",
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.titleLarge
                )
            }
            8 -> {
                Text(text = "Tout afficher")
            }
            9 -> {
                Text(text = "Tout masquer")
            }
            10 -> {
                Text(
                    text = "Touchez le numéro pour changer la position.",
                    style = MaterialTheme.typography.bodySmall
                )
            }
            11 -> {
                Text(text = "Aucune catégorie disponible.")
            }
            12 -> {
                Text(text = "A−")
            }
            13 -> {
                Text(text = "A+")
            }
            14 -> {
                Text(text = "Enregistrer")
            }
            15 -> {
                Text(text = "Annuler")
            }
            16 -> {
                Text(text = "Valider")
            }
            17 -> {
                Text(text = "Annuler")
            }
            else -> {
                // The icon, spacer and text are emitted without a Row of their own, so their
                // arrangement depends on the caller's layout. Inside a Row they appear as the
                // icon, an 8dp gap, then the bold caption.
                Icon(
                    imageVector = Icons.Default.PlayArrow,
                    contentDescription = null
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = "REGARDER LE FILM",
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
