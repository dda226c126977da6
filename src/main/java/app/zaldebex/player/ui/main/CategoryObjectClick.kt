/*
 * A click callback object that passes the whole held category to the supplied handler.
 */
package app.zaldebex.player.ui.main

import app.zaldebex.player.data.model.Category

class CategoryObjectClick(
    private val onCategoryClick: (Category) -> Unit,
    private val category: Category,
) : () -> Unit {
    override fun invoke() {
        onCategoryClick(category)
    }
}
