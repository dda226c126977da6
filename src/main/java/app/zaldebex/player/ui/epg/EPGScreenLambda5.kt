/*
 * Provides a two-argument composable function whose behaviour depends on which constructor built
 * it. Built by the first constructor (classId 0), it renders CatchupProgramRow for one EpgProgram
 * with two flags and four callbacks. Built by the second (classId 1), it draws a Button with
 * rounded corners. The Button's click handler is a remembered LoginScreenLambda9, built over a
 * four-argument function and four MutableStates. All six object fields are typed Any, so invoke
 * casts them back according to classId.
 */
package app.zaldebex.player.ui.epg

import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.CardKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ThreadMap_jvmKt

import app.zaldebex.player.data.model.EpgProgram
import app.zaldebex.player.ui.login.LoginScreenLambda9
import app.zaldebex.player.ui.vod.VodDetailScreenLambda3

class EPGScreenLambda5 : Function2<Any?, Any?, Any?> {
	private val classId: Int
	private val coordAux: Any
	private val playbackMonitorHandle: Boolean
	private val okHttpClient: Boolean
	private val preferredRatio: Any
	private val playerState: Any
	private val extractor: Any
	private val extractorGracePolicy: Any

	/**
	 * Despite its name, function0 is a one-argument function. It is stored in preferredRatio and
	 * cast back to Function1 in branch 0.
	 */
	constructor(epgProgram: EpgProgram, z: Boolean, z2: Boolean, function0: Function1<Any?, Any?>, function02: Function0<Any?>, function03: Function0<Any?>, function04: Function0<Any?>, i: Int) {
		this.classId = 0
		this.coordAux = epgProgram
		this.playbackMonitorHandle = z
		this.okHttpClient = z2
		this.preferredRatio = function0
		this.playerState = function02
		this.extractor = function03
		this.extractorGracePolicy = function04
	}

	/**
	 * In branch 1, z becomes the Button's third argument and z2 is handed to the
	 * VodDetailScreenLambda3 that draws the button content.
	 */
	constructor(function4: Function4<Any?, Any?, Any?, Any?, Any?>, mutableState: MutableState<Any?>, mutableState2: MutableState<Any?>, mutableState3: MutableState<Any?>, mutableState4: MutableState<Any?>, z: Boolean, z2: Boolean) {
		this.classId = 1
		this.coordAux = function4
		this.preferredRatio = mutableState
		this.playerState = mutableState2
		this.extractor = mutableState3
		this.extractorGracePolicy = mutableState4
		this.playbackMonitorHandle = z
		this.okHttpClient = z2
	}

	@Suppress("UNCHECKED_CAST")
	override fun invoke(obj: Any?, obj2: Any?): Any? {
		val unit = Unit
		return when (classId) {
			0 -> {
				val epgProgram = coordAux as EpgProgram
				val function1 = preferredRatio as Function1<Any?, Any?>
				val function01 = playerState as Function0<Unit>
				val function02 = extractor as Function0<Unit>
				val function03 = extractorGracePolicy as Function0<Unit>
				val composer = obj as ComposerImpl
				// Passes a fixed flag word of 1 rather than one derived from obj2.
				val updateChangedFlags = Updater.updateChangedFlags(1)
				CatchupProgramRow(epgProgram, playbackMonitorHandle, okHttpClient, function1, function01, function02, function03, composer, updateChangedFlags)
				unit
			}

			else -> {
				val function4 = coordAux as Function4<Any?, Any?, Any?, Any?, Any?>
				val mutableState = preferredRatio as MutableState<Any?>
				val mutableState2 = playerState as MutableState<Any?>
				val mutableState3 = extractor as MutableState<Any?>
				val mutableState4 = extractorGracePolicy as MutableState<Any?>
				val composer2 = obj as ComposerImpl
				// Low two bits of obj2 equal to 2 mean no parameter changed, for example 6 and 3
				// gives 2. Only then, and only while the composer is skipping, is the whole group
				// skipped.
				if (((obj2 as Int) and 3) == 2 && composer2.skipping) {
					composer2.skipToGroupEnd()
				} else {
					composer2.startReplaceableGroup(-1224400529)
					// Uses or rather than || so that every changed() call runs. The click handler
					// is rebuilt when any of the five inputs differs or when nothing has been
					// remembered yet.
					val z = composer2.changed(function4) or composer2.changed(mutableState) or composer2.changed(mutableState2) or composer2.changed(mutableState3) or composer2.changed(mutableState4)
					var rememberedValue = composer2.rememberedValue()
					if (z || rememberedValue == Composer.Empty) {
						val loginScreenLambda9 = LoginScreenLambda9(function4, mutableState, mutableState2, mutableState3, mutableState4, 1)
						composer2.updateRememberedValue(loginScreenLambda9)
						rememberedValue = loginScreenLambda9
					}
					val function0 = rememberedValue as Function0<Any?>
					composer2.endReplaceableGroup()
					val shape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(8.0f)
					val content = ThreadMap_jvmKt.composableLambda(composer2, 631816322, VodDetailScreenLambda3(1, okHttpClient))
					CardKt.Button(function0, null, playbackMonitorHandle, shape, null, null, null, null, null, content, composer2, 805306368, 498)
				}
				unit
			}
		}
	}
}
