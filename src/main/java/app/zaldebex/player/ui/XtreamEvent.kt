package app.zaldebex.player.ui

/** An event of the provider's catalogue shown on the home screen: a title and the live channel that carries it. */
data class XtreamEvent(val title: String, val streamId: Int, val startTimestamp: Long)
