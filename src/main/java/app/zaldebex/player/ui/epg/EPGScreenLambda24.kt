/*
 * Implements a one-argument function whose job depends on which constructor built it. With classId
 * 0 it adds three items to a LazyListIntervalContent, built from the captured string, callback and
 * two integers. With classId 1 it hands its four captured values and the SQLiteConnection argument
 * to PlaylistDao_Impl.r8Lambda and returns that call's result.
 */
package app.zaldebex.player.ui.epg

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.sqlite.SQLiteConnection

import app.zaldebex.player.data.local.PlaylistDao_Impl

class EPGScreenLambda24 : Function1<Any?, Any?> {
	private val classId: Int
	private val coordAux: Int
	private val preferredRatio: String
	private val otherIndex: Int
	private val playerState: Any

	/**
	 * Sets classId 1. playerState holds a String here, which the else branch casts back.
	 */
	constructor(i: Int, i2: Int, str: String, str2: String) {
		this.classId = 1
		this.coordAux = i
		this.preferredRatio = str
		this.otherIndex = i2
		this.playerState = str2
	}

	constructor(str: String, function1: Function1<Any?, Any?>, i: Int, i2: Int) {
		this.classId = 0
		this.preferredRatio = str
		this.playerState = function1
		this.coordAux = i
		this.otherIndex = i2
	}

	override fun invoke(obj: Any?): Any? {
		val unit = Unit
		when (classId) {
			0 -> {
				@Suppress("UNCHECKED_CAST")
				val function1 = playerState as Function1<Any?, Any?>
				val intervalContent = obj as LazyListIntervalContent
				val str = preferredRatio
				// Items appear in call order: the EPGScreenLambda0 item first, then the coordAux
				// item, then the otherIndex item.
				intervalContent.item(null, null, ComposableLambdaImpl(EPGScreenLambda0(str, function1, 0), true, 369974808))
				intervalContent.item(null, null, ComposableLambdaImpl(EPGScreenLambda1(str, function1, coordAux, 0), true, 891543887))
				intervalContent.item(null, null, ComposableLambdaImpl(EPGScreenLambda1(str, function1, otherIndex, 1), true, -1939785392))
				return unit
			}

			else -> return PlaylistDao_Impl.r8Lambda(coordAux, preferredRatio, otherIndex, playerState as String, obj as SQLiteConnection)
		}
	}
}
