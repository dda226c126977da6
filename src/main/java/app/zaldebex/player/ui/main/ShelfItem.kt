package app.zaldebex.player.ui.main

/** One card of a home shelf: its label and its image address (blank when there is none). */
data class ShelfItem(val label: String, val imageUrl: String)
