package app.zaldebex.player.ui.main

/**
 * Invokes [function] with the element of [list] at the given index.
 */
class ListIndexAction(private val classID: Int, private val list: List<*>, private val function: (Any?) -> Unit): (Any?) -> Unit{
    /**
     * p1 must be an Int within the bounds of list; anything else throws.
     */
    override fun invoke(p1: Any?): Unit = when(classID){
        0 -> function(list[p1 as Int])
        else -> function(list[p1 as Int])
    }
}
