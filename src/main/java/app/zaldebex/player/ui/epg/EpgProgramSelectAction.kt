package app.zaldebex.player.ui.epg

import app.zaldebex.player.data.model.EpgProgram

/** Passes the given program to the selection callback. */
private class EpgProgramSelectAction(
    private val onProgramSelected: (EpgProgram) -> Unit,
    private val program: EpgProgram,
) : () -> Unit {
    /**
     * Always passes the program captured at construction.
     */
    override fun invoke() { onProgramSelected(program) }
}
