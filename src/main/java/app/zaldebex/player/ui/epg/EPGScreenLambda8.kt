/*
 * Provides a two-argument composable function with two layouts chosen by classId. With classId 0
 * it shows one line of text, the string at position preferredRatio of a list. With any other value
 * it lays out a padded Column holding a category's name and a smaller second line. The list field
 * holds either a List or a Category, and invoke casts it according to classId. In this branch
 * preferredRatio acts as a count rather than an index.
 */
package app.zaldebex.player.ui.epg

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode

import app.zaldebex.player.data.model.Category

class EPGScreenLambda8(
	private val list: Any?,
	private val preferredRatio: Int,
	private val classId: Int,
) : Function2<Any?, Any?, Any?> {

	override fun invoke(obj: Any?, obj2: Any?): Any? {
		val unit = Unit
		return when (classId) {
			0 -> {
				// preferredRatio is the list index, so a value outside the list's bounds throws.
				val list = list as List<*>
				val composer = obj as ComposerImpl
				// Skips the text only when obj2 reports no changed parameters and the composer is
				// skipping.
				if (((obj2 as Int) and 3) == 2 && composer.skipping) {
					composer.skipToGroupEnd()
				} else {
					TextKt.Text__4IGK_g(list[preferredRatio] as String, null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 1, 0, null, composer, 0, 3072, 122878)
				}
				unit
			}

			else -> {
				val category = list as Category
				val composer2 = obj as ComposerImpl
				if (((obj2 as Int) and 3) == 2 && composer2.skipping) {
					composer2.skipToGroupEnd()
				} else {
					// Pads the column 10 horizontally and 6 vertically before measuring it.
					val modifier = OffsetKt.padding_VpY3zN4(Modifier, 10.0f, 6.0f)
					composer2.startReplaceableGroup(-483455358)
					val columnMeasurePolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, Alignment.Start, composer2)
					composer2.startReplaceableGroup(-1323940314)
					val compoundKeyHash = composer2.compoundKeyHash
					val localMap = composer2.currentCompositionLocalScope()
					val constructor = ComposeUiNode.Constructor
					val composableLambdaImpl = LayoutKt.modifierMaterializerOf(modifier)
					composer2.startReusableNode()
					// A new layout node is created on first composition. On later passes the
					// existing node is reused.
					if (composer2.inserting) {
						composer2.createNode(constructor)
					} else {
						composer2.useNode()
					}
					Updater.set_impl(composer2, columnMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
					Updater.set_impl(composer2, localMap, ComposeUiNode.SetResolvedCompositionLocals)
					val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
					// The composite key hash is written to the node on insertion, or when the
					// remembered hash differs from the current one.
					if (composer2.inserting || composer2.rememberedValue() != compoundKeyHash) {
						`Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, composer2, compoundKeyHash, setCompositeKeyHash)
					}
					`Scale$$ExternalSyntheticOutline0`.m(0, composableLambdaImpl, SkippableUpdater(composer2), composer2, 2058660585)
					val categoryName = category.getCategoryName()
					val local = TypographyKt.LocalTypography
					// The category name comes first, styled with labelLarge from LocalTypography.
					TextKt.Text__4IGK_g(categoryName, null, 0L, 0L, null, null, 0L, null, 0L, 2, false, 1, 0, (composer2.consume(local) as Typography).labelLarge, composer2, 0, 3120, 55294)
					// Here preferredRatio is a count: 3 shows "3 accès", while 0 or a negative
					// value shows "Ouvrir".
					val str = if (preferredRatio > 0) "$preferredRatio acc\u00e8s" else "Ouvrir"
					val labelSmall = (composer2.consume(local) as Typography).labelSmall
					// This second line uses labelSmall and the color scheme's onSurfaceVariant
					// color.
					TextKt.Text__4IGK_g(str, null, (composer2.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, labelSmall, composer2, 0, 0, 65530)
					`Scale$$ExternalSyntheticOutline0`.m(composer2, false, true, false, false)
				}
				unit
			}
		}
	}
}
