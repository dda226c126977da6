package app.zaldebex.player.data.model

import com.google.gson.annotations.SerializedName

/** A live, film or series category as `get_*_categories` lists it. */
data class Category(
    @SerializedName("category_id") val categoryId: String,
    @SerializedName("category_name") val categoryName: String,
    @SerializedName("parent_id") val parentId: Int = 0
)
