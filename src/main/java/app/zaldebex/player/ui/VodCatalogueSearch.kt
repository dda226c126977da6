package app.zaldebex.player.ui

/** A search through a whole film or series catalogue, beyond the loaded page. */
object VodCatalogueSearch {
    /** A finished search: the query and the films or series it found. */
    data class State(val query: String, val results: List<Any>)
}
