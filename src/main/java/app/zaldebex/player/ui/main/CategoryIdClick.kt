/*
 * A click callback object that passes the held category's id to the supplied handler.
 */
package app.zaldebex.player.ui.main

import app.zaldebex.player.data.model.Category

class CategoryIdClick(
    private val onCategoryClick: (String) -> Unit,
    private val category: Category,
) : () -> Unit {
    override fun invoke() {
        onCategoryClick(category.categoryId)
    }
}
