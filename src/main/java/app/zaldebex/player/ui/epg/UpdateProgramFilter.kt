/*
 * Sets the program filter to "archived" when the catchup module is available, otherwise to "all".
 */
package app.zaldebex.player.ui.epg

import androidx.compose.runtime.MutableState

fun updateProgramFilter(isCatchupModuleAvailable: Boolean, programFilter: MutableState<String>) {
	programFilter.value = if (isCatchupModuleAvailable) "archived" else "all"
}
