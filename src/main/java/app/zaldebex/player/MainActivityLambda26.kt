/*
 * Packs many unrelated two-argument callbacks into one Function2, and the index i passed to the
 * constructor picks the branch on every call. Most branches are composable bodies: p1 is the
 * ComposerImpl and p2 the changed-flags Int, and each one either emits a single fixed Text or Icon
 * or skips to the end of its group. A few branches are plain helpers instead: a comparator on the
 * first elements of two Pairs, and key builders that turn an index and an item into a value. Two
 * icon branches build their vector once and keep it in a static field that later calls read.
 */
package app.zaldebex.player

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.Actual_jvmKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.DpKt
import androidx.core.app.NavUtils
import app.zaldebex.player.data.local.Playlist
import app.zaldebex.player.data.local.WatchHistoryItem
import app.zaldebex.player.data.model.LiveStream
import kotlin.math.MathKt
import okhttp3.Headers

class MainActivityLambda26(private val i: Int) : Function2<Any, Any, Any?> {
    /**
     * Each branch casts p1 and p2 to the types it expects, so passing other types for the chosen i
     * throws ClassCastException. Composable branches return Unit, and the helper branches return
     * the value they compute.
     */
    override fun invoke(p1: Any, p2: Any): Any? {
        when (i) {
            0 -> {
                val composer = p1 as ComposerImpl
                p2 as Int
                // p2 is only cast here, and StartupScreen gets the flags from
                // updateChangedFlags(1) instead of the caller's Int.
                StartupScreen(Updater.updateChangedFlags(1), composer)
                return Unit
            }
            1 -> {
                // Each first element may be any Number, because toLong makes an Int and a Long
                // compare alike. A first element that is not a Number fails this cast.
                val ms1 = ((p1 as kotlin.Pair<*, *>).first as Number).toLong()
                val ms2 = ((p2 as kotlin.Pair<*, *>).first as Number).toLong()
                // Ascending order by that Long. For example, firsts 1500 and 900 give 1, and equal
                // firsts give 0, so the second element never affects the order.
                return if (ms1 < ms2) -1 else if (ms1 == ms2) 0 else 1
            }
            2 -> {
                // The index comes first in this branch's argument order, unlike the key branches
                // further down, which only cast it.
                val index = p1 as Int
                val stream = p2 as LiveStream
                // Joining the stream id with the position keeps two entries that share a streamId
                // distinct. For example, streamId 42 at index 3 gives "42:3".
                return "${stream.streamId}:$index"
            }
            3 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                // Kotlin binds the infix and more tightly than !=, so this tests (changed and 3)
                // != 2. The icon is emitted unless those low two bits equal 2 while the composer
                // is skipping, and in that case skipToGroupEnd moves past the group without
                // drawing.
                if (changed and 3 != 2 || !composer.skipping) {
                    // The tint is read from primary of the ColorScheme provided through
                    // LocalColorScheme, so the arrow follows the current theme.
                    IconKt.Icon_ww6aTOc_2(
                        MathKt.getArrowBack(),
                        "Retour",
                        null,
                        (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary,
                        composer,
                        48,
                        4
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            4 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    // Unlike the back arrow, the tint is a fixed Color built from a Long literal,
                    // so the theme has no effect on it.
                    IconKt.Icon_ww6aTOc_2(
                        NavUtils.getCalendarMonth(),
                        "Guide",
                        null,
                        ColorKt.Color(4279945059L),
                        composer,
                        3120,
                        4
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            5 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    // The history icon also uses a fixed literal color, and the string is its
                    // content description.
                    IconKt.Icon_ww6aTOc_2(
                        Actual_jvmKt.getHistory(),
                        "Rattrapage",
                        null,
                        ColorKt.Color(4294951465L),
                        composer,
                        3120,
                        4
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            6 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    // Uses the same theme-driven primary tint and the same trailing arguments as
                    // the back-arrow branch.
                    IconKt.Icon_ww6aTOc_2(
                        DpKt.getInfo(),
                        "Détails",
                        null,
                        (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary,
                        composer,
                        48,
                        4
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            7 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    // The Text branches differ only in the literal they show. All other arguments
                    // are the zero or null values written here, plus the composer and the same
                    // trailing Ints.
                    TextKt.Text__4IGK_g("Tout", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            8 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    // Another label branch, with the same skip rule as the icons above.
                    TextKt.Text__4IGK_g("Playlist Name", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            9 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    TextKt.Text__4IGK_g("MY PLAYLIST", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            10 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    // Shows a fixed label, and nothing here reads a stored host.
                    TextKt.Text__4IGK_g("Host URL", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            11 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    // Shows this sample address as literal text, not any value the user has saved.
                    TextKt.Text__4IGK_g("http://example.com:8080", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            12 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    TextKt.Text__4IGK_g("Username", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            13 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    TextKt.Text__4IGK_g("Password", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            14 -> {
                p1 as Int
                val item = p2 as WatchHistoryItem
                // The index is ignored, so two history items with the same url give the same
                // result.
                return item.url
            }
            15 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    // The label text keeps its middle dot and accented capital as written.
                    TextKt.Text__4IGK_g("LECTEUR SYSTÈME · DIRECT", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            16 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    // Unlike the back and info icons, no theme color is read here. The tint
                    // argument is 0L, and the last argument differs from the themed icons.
                    IconKt.Icon_ww6aTOc_2(
                        Actual_jvmKt.getAdd(),
                        "Ajouter une playlist",
                        null,
                        0L,
                        composer,
                        48,
                        12
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            17 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    // Only the label is drawn here, and no deletion happens in this branch.
                    TextKt.Text__4IGK_g("Supprimer la playlist", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            18 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    TextKt.Text__4IGK_g("Code PIN", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            19 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    // Only the hint text is drawn, and this branch checks no PIN length.
                    TextKt.Text__4IGK_g("PIN à 6 chiffres", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            20 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    // Lazily builds and caches the edit icon
                    var vector: ImageVector? = DpKt._edit
                    // DpKt._edit is null until the first emission that reaches this branch. After
                    // that, calls find it set and reuse the same vector without running the path
                    // code.
                    if (vector == null) {
                        // Declares a 24 by 24 default size over a 24 by 24 viewport, so path
                        // coordinates map directly to dp.
                        val builder = ImageVector.Builder("Filled.Edit", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val color = SolidColor(Color.Black)
                        // A Headers.Builder records the path commands here, and its namesAndValues
                        // is what addPath later receives.
                        val pathBuilder = Headers.Builder(4)
                        // The first subpath starts at (3, 17.25), goes down to y 21 and right 3.75
                        // to (6.75, 21), then runs to (17.81, 9.94), steps back by (-3.75, -3.75)
                        // to (14.06, 6.19), and closes to the start.
                        pathBuilder.moveTo(3.0f, 17.25f)
                        pathBuilder.verticalLineTo(21.0f)
                        pathBuilder.horizontalLineToRelative(3.75f)
                        pathBuilder.lineTo(17.81f, 9.94f)
                        pathBuilder.lineToRelative(-3.75f, -3.75f)
                        pathBuilder.lineTo(3.0f, 17.25f)
                        pathBuilder.close()
                        // The second subpath starts at (20.71, 7.04). The relative curves round
                        // its corners with control points 0.39 from each end, and the last two
                        // lines run 1.83 out and back to close it.
                        pathBuilder.moveTo(20.71f, 7.04f)
                        pathBuilder.curveToRelative(0.39f, -0.39f, 0.39f, -1.02f, 0.0f, -1.41f)
                        pathBuilder.lineToRelative(-2.34f, -2.34f)
                        pathBuilder.curveToRelative(-0.39f, -0.39f, -1.02f, -0.39f, -1.41f, 0.0f)
                        pathBuilder.lineToRelative(-1.83f, 1.83f)
                        pathBuilder.lineToRelative(3.75f, 3.75f)
                        pathBuilder.lineToRelative(1.83f, -1.83f)
                        pathBuilder.close()
                        // Both subpaths are filled with the solid black brush created above.
                        ImageVector.Builder.`addPath_oIyEayM$default`(builder, pathBuilder.namesAndValues, color)
                        vector = builder.build()
                        // Storing the result here is what lets the next call skip the building
                        // block.
                        DpKt._edit = vector
                    }
                    IconKt.Icon_ww6aTOc_2(
                        vector,
                        "Modifier",
                        null,
                        0L,
                        composer,
                        48,
                        12
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            21 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    // Lazily builds and caches the delete icon
                    var vector: ImageVector? = MathKt._delete
                    // Same lazy pattern as the edit icon, but cached in MathKt._delete.
                    if (vector == null) {
                        val builder = ImageVector.Builder("Filled.Delete", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val color = SolidColor(Color.Black)
                        val pathBuilder = Headers.Builder(4)
                        // The first subpath goes from (6, 19) through a rounded corner to (8, 21),
                        // right 8 to (16, 21), rounds up to (18, 19), rises to y 7, goes left to x
                        // 6, and drops 12 back to the start.
                        pathBuilder.moveTo(6.0f, 19.0f)
                        pathBuilder.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                        pathBuilder.horizontalLineToRelative(8.0f)
                        pathBuilder.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                        pathBuilder.verticalLineTo(7.0f)
                        pathBuilder.horizontalLineTo(6.0f)
                        pathBuilder.verticalLineToRelative(12.0f)
                        pathBuilder.close()
                        // The second subpath goes from (19, 4) left to (15.5, 4), diagonally to
                        // (14.5, 3), left to (9.5, 3), down to (8.5, 4), over to x 5, down 2,
                        // right 14 to (19, 6), and back up to y 4.
                        pathBuilder.moveTo(19.0f, 4.0f)
                        pathBuilder.horizontalLineToRelative(-3.5f)
                        pathBuilder.lineToRelative(-1.0f, -1.0f)
                        pathBuilder.horizontalLineToRelative(-5.0f)
                        pathBuilder.lineToRelative(-1.0f, 1.0f)
                        pathBuilder.horizontalLineTo(5.0f)
                        pathBuilder.verticalLineToRelative(2.0f)
                        pathBuilder.horizontalLineToRelative(14.0f)
                        pathBuilder.verticalLineTo(4.0f)
                        pathBuilder.close()
                        ImageVector.Builder.`addPath_oIyEayM$default`(builder, pathBuilder.namesAndValues, color)
                        vector = builder.build()
                        // Later calls read this field and skip both subpaths.
                        MathKt._delete = vector
                    }
                    IconKt.Icon_ww6aTOc_2(
                        vector,
                        "Supprimer",
                        null,
                        0L,
                        composer,
                        48,
                        12
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            22 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    // The label is in French, like the other dialog texts here.
                    TextKt.Text__4IGK_g("Nom de la playlist", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            23 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    // Shows a fixed hint only, and no address format is checked in this branch.
                    TextKt.Text__4IGK_g("Adresse ou lien Xtream", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            24 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    TextKt.Text__4IGK_g("Utilisateur", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            25 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    // This is only the hint text, and this branch neither reads nor keeps any
                    // password.
                    TextKt.Text__4IGK_g("Laisser vide pour conserver le mot de passe actuel", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            26 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    TextKt.Text__4IGK_g("Mot de passe", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            27 -> {
                p1 as Int
                val playlist = p2 as Playlist
                // As in the history-key branch, the index is ignored and only the playlist id is
                // returned.
                return playlist.id
            }
            28 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    // Draws the literal text and reads no current query.
                    TextKt.Text__4IGK_g("Rechercher...", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    // Any i outside 0 through 28 lands here. The search icon is drawn with a null
                    // content description, so accessibility services skip it.
                    IconKt.Icon_ww6aTOc_2(
                        MathKt.getSearch(),
                        null,
                        null,
                        0L,
                        composer,
                        48,
                        12
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
