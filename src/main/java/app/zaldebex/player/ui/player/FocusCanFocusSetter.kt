/*
 * Focus rule that lets an element take focus only in the mobile edition.
 */
package app.zaldebex.player.ui.player

import androidx.compose.ui.focus.FocusProperties

internal class FocusCanFocusSetter(
	private val isMobileEdition: Boolean
) : (FocusProperties) -> Unit {
	override fun invoke(properties: FocusProperties) {
		properties.canFocus = isMobileEdition
	}
}
