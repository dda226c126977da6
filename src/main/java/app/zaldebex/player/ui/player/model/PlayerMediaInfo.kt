package app.zaldebex.player.ui.player.model

/** What the player shows of the media playing: its title (a live channel's name). */
data class PlayerMediaInfo(val title: String)
