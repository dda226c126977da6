package app.zaldebex.player.ui.main

/**
 * Invokes [function] with the element of [list] at the given index.
 */
class ListIndexAction(private val classID: Int, private val list: List<*>, private val function: (Any?) -> Unit): (Any?) -> Unit{
    /**
     * index must be an Int within the bounds of list; anything else throws.
     */
    override fun invoke(index: Any?): Unit = when(classID){
        0 -> function(list[index as Int])
        else -> function(list[index as Int])
    }
}
