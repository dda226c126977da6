package app.zaldebex.player.ui.epg

import androidx.compose.runtime.MutableState

fun updateProgramFilter(isCatchupModuleAvailable: Boolean, programFilterDelegate: MutableState<String>) {
	// Always overwrites the current filter: "archived" when the catch-up module is available,
	// otherwise "all".
	programFilterDelegate.value = if (isCatchupModuleAvailable) "archived" else "all"
}
