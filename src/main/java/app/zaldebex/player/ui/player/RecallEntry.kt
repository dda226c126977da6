package app.zaldebex.player.ui.player

/** A channel offered by the recall dialog ([RecallChannelDialog]), listed by its name. */
internal data class RecallEntry(val name: String)
