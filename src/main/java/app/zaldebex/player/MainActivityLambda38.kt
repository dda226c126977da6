/*
 * With classId 0, the held value must be a MainViewModel and the arguments are an animated-content
 * scope, a back-stack entry, a composer and an Int. In that case it shows ListManagementScreen
 * with the categories of a remembered content type, the ids of hidden categories and five
 * remembered callbacks. With any other classId, the held value must be a SupportSQLiteQuery and
 * the four arguments follow SQLiteDatabase.CursorFactory.newCursor's order: database, driver, edit
 * table and query. The query's arguments are bound to that SQLiteQuery before a SQLiteCursor over
 * it is returned.
 */
package app.zaldebex.player

import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQuery
import androidx.compose.animation.AnimatedContentScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.NeverEqualPolicy
import androidx.compose.runtime.Updater
import androidx.navigation.NavBackStackEntry
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.sqlite.db.framework.FrameworkSQLiteProgram
import app.zaldebex.player.data.local.HiddenCategory
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.settings.ListManagementScreen
import com.android.tools.r8.RecordTag
import java.util.Objects
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function4

// classId 0: list management destination; any other id: cursor factory binding a query.
class MainActivityLambda38(val classId: Int, val value: Any?) :
    Function4<Any?, Any?, Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        when (this.classId) {
            0 -> {
                // A wrong pairing of classId and value fails here with ClassCastException; p4 is
                // only checked to be an Int and is not used after that.
                val model = value as MainViewModel
                val scope = p1 as AnimatedContentScopeImpl
                val entry = p2 as NavBackStackEntry
                val composer = p3 as ComposerImpl
                p4 as Int
                // Collecting the hidden categories as State makes this body recompose whenever
                // that list emits again.
                val hidden = Updater.collectAsState(model.hiddenCategories, composer)
                composer.startReplaceableGroup(1849434622)
                var remembered = composer.rememberedValue()
                // The type state is created only on the first pass, starts at "live" and is reused
                // afterwards; with NeverEqualPolicy every assignment counts as a change, even one
                // that writes the same string again.
                if (remembered === Composer.Empty) {
                    remembered = Updater.mutableStateOf("live", NeverEqualPolicy.`INSTANCE$2`)
                    composer.updateRememberedValue(remembered)
                }
                val currentCategories = remembered as MutableState<*>
                composer.end(false)
                // Any string other than the three known types gives an empty list, so a value such
                // as "radio" would show no categories.
                val cats = when (currentCategories.value as String) {
                    "live" -> model.categories
                    "vod" -> model.vodCategories
                    "series" -> model.seriesCategories
                    else -> emptyList()
                }
                val currentTypeValue = currentCategories.value as String
                // Only the categoryId of each HiddenCategory is passed on; an element of any other
                // type would throw while mapping.
                val hiddenIds = (hidden.value as List<*>).map { (it as HiddenCategory).categoryId }
                composer.startReplaceableGroup(5004770)
                var typeChangeValue = composer.rememberedValue()
                // The type-change callback depends only on the type state, so it is built once and
                // never rebuilt when the model changes.
                if (typeChangeValue === Composer.Empty) {
                    typeChangeValue = MainActivityLambda6(currentCategories, 4)
                    composer.updateRememberedValue(typeChangeValue)
                }
                val onTypeChange = typeChangeValue as Function1<Any?, Unit>
                val addChanged = RecordTag.m(composer, false, -1633490746, model)
                var addValue = composer.rememberedValue()
                // The callback is rebuilt when addChanged is true or the slot is still empty;
                // otherwise the stored instance is reused across recompositions.
                if (addChanged || addValue === Composer.Empty) {
                    addValue = MainActivityLambda97(model, currentCategories, 0)
                    composer.updateRememberedValue(addValue)
                }
                val onAdd = addValue as Function1<Any?, Unit>
                val removeChanged = RecordTag.m(composer, false, -1633490746, model)
                var removeValue = composer.rememberedValue()
                if (removeChanged || removeValue === Composer.Empty) {
                    // This constructor takes its arguments in the order model, variant, state,
                    // unlike the MainActivityLambda97 calls around it.
                    removeValue = MainActivityLambda21(model, 1, currentCategories)
                    composer.updateRememberedValue(removeValue)
                }
                val onRemove = removeValue as Function2<Any?, Any?, Unit>
                val toggleChanged = RecordTag.m(composer, false, -1633490746, model)
                var toggleValue = composer.rememberedValue()
                if (toggleChanged || toggleValue === Composer.Empty) {
                    // Variant 2 of MainActivityLambda97 becomes the toggle callback and variant 1
                    // below becomes the delete callback; variant 0 above is the add callback.
                    toggleValue = MainActivityLambda97(model, currentCategories, 2)
                    composer.updateRememberedValue(toggleValue)
                }
                val onToggle = toggleValue as Function1<Any?, Unit>
                val deleteChanged = RecordTag.m(composer, false, -1633490746, model)
                var deleteValue = composer.rememberedValue()
                if (deleteChanged || deleteValue === Composer.Empty) {
                    deleteValue = MainActivityLambda97(model, currentCategories, 1)
                    composer.updateRememberedValue(deleteValue)
                }
                val onDelete = deleteValue as Function1<Any?, Unit>
                composer.end(false)
                ListManagementScreen(
                    cats,
                    hiddenIds,
                    currentTypeValue,
                    onTypeChange,
                    onAdd,
                    onRemove,
                    onToggle,
                    onDelete,
                    composer,
                    3072
                )
                return Unit
            }

            else -> {
                val query = value as SupportSQLiteQuery
                // All four arguments may be null, but only actual is checked: requireNonNull
                // throws NullPointerException before any binding happens.
                val db = p1 as SQLiteDatabase?
                val driver = p2 as SQLiteCursorDriver?
                val editTable = p3 as String?
                val actual = p4 as SQLiteQuery?
                query.bindTo(FrameworkSQLiteProgram(Objects.requireNonNull(actual)))
                // The cursor wraps the same SQLiteQuery that was just bound, so it runs with the
                // SupportSQLiteQuery's arguments; db is not used.
                return SQLiteCursor(driver, editTable, actual)
            }
        }
    }
}
