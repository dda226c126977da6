package app.zaldebex.player.ui.vod

import androidx.compose.runtime.MutableState

import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.EpgProgram

/** Click action for a single category row: selects the category, resets the search
 *  query and invokes [onCategoryClick] with the category id. Variant 1 resets the
 *  query to null and passes the category itself; variant 3 handles an EPG program. */
internal class VodCategoryClickAction(
    private val onCategoryClick: (Nothing) -> Unit,
    private val category: Any,
    private val selectedCategoryId: Any,
    private val searchQuery: Any,
    private val variant: Int,
) : () -> Unit {
    /**
     * Reuses the fields for an EPG program row: category holds the program, selectedCategoryId the
     * predicate, searchQuery the open action, dispatched as variant 3.
     */
    constructor(
        onProgramClick: (EpgProgram) -> Unit,
        program: EpgProgram,
        shouldOpenProgram: (EpgProgram) -> Boolean,
        onOpenProgram: (EpgProgram) -> Unit,
    ) : this(onProgramClick, program, shouldOpenProgram, onOpenProgram, 3)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        val onClick = onCategoryClick as (Any?) -> Unit
        when (variant) {
            // Variants 0 and 2 reset the query to an empty string and pass only the id.
            0, 2 -> {
                val row = category as Category
                (selectedCategoryId as MutableState<String?>).value = row.categoryId
                (searchQuery as MutableState<String?>).value = ""
                onClick(row.categoryId)
            }

            1 -> {
                val row = category as Category
                (selectedCategoryId as MutableState<String?>).value = row.categoryId
                (searchQuery as MutableState<String?>).value = null
                onClick(row)
            }

            else -> {
                // Any variant other than 0, 1 or 2 assumes the field layout of the constructor
                // above; other field types fail these casts.
                val program = category as EpgProgram
                onClick(program)
                // The program click is always reported; the open action runs only when the
                // predicate accepts the program.
                if ((selectedCategoryId as (EpgProgram) -> Boolean).invoke(program)) {
                    (searchQuery as (EpgProgram) -> Unit).invoke(program)
                }
            }
        }
    }
}
