package app.zaldebex.player.ui.playlist

/** Deactivates an active playlist, activates an inactive one. */
class ActivationToggleAction(
    val isActive: Boolean,
    val onDeactivate: () -> Any?,
    val onActivate: () -> Any?,
) : () -> Any {

    override fun invoke(): Any {
        // isActive is the value captured when this action was built. The card rebuilds the action
        // whenever isActive changes, so the choice matches what is displayed.
        val action = if (isActive) onDeactivate else onActivate
        action.invoke()
        return Unit
    }
}
