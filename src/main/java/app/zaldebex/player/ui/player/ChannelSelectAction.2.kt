package app.zaldebex.player.ui.player

/**
 * Click handler that reports the index fixed at construction to onChannelSelected.
 */
internal class ChannelSelectAction(
	private val index: Int,
	private val onChannelSelected: (Int) -> Unit
) : () -> Unit {
	override fun invoke() {
		onChannelSelected(index)
	}
}
