package app.zaldebex.player.ui

// A live channel reference: stream id, title and optional artwork, direct source and category.
data class RecallChannel(
    val streamId: Int,
    val title: String,
    val imageUrl: String?,
    val directSource: String?,
    val categoryId: String?,
)
