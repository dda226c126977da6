package app.zaldebex.player.ui.epg

/** Passes [index] to [onSelect]. [caller] is the list it serves: 0 a day chip of the guide, 1 a home shelf card. */
class SelectIndexAction(
	private val onSelect: (Int) -> Unit,
	private val index: Int,
	private val caller: Int,
) : () -> Unit {

	override fun invoke() {
		when (caller) {
			0 -> {
				// All three branches pass the captured index to the callback.
				onSelect.invoke(index)
			}

			1 -> {
				onSelect.invoke(index)
			}

			else -> {
				onSelect.invoke(index)
			}
		}
	}
}
