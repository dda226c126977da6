package app.zaldebex.player.ui.epg

class SelectIndexAction(
	private val function1: Function1<Any?, Any?>,
	private val coordAux: Int,
	private val classId: Int,
) : Function0<Any?> {

	override fun invoke(): Any? {
		val unit = Unit
		return when (classId) {
			0 -> {
				// All three branches pass the captured Int to the callback; its result is dropped
				// and Unit returned.
				function1.invoke(coordAux)
				unit
			}

			1 -> {
				function1.invoke(coordAux)
				unit
			}

			else -> {
				function1.invoke(coordAux)
				unit
			}
		}
	}
}
