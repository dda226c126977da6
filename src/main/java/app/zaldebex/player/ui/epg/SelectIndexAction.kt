package app.zaldebex.player.ui.epg

/** Passes [index] to [onSelect]. [caller] is the list it serves: 0 a day chip of the guide, 1 a home shelf card. */
class SelectIndexAction(
	private val onSelect: Function1<Any?, Any?>,
	private val index: Int,
	private val caller: Int,
) : Function0<Any?> {

	override fun invoke(): Any? {
		val unit = Unit
		return when (caller) {
			0 -> {
				// All three branches pass the captured Int to the callback; its result is dropped
				// and Unit returned.
				onSelect.invoke(index)
				unit
			}

			1 -> {
				onSelect.invoke(index)
				unit
			}

			else -> {
				onSelect.invoke(index)
				unit
			}
		}
	}
}
