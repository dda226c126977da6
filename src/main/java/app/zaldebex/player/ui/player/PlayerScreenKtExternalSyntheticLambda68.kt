/*
 * Runs one of two actions, picked by classId, when invoked with no arguments. Branch 0 resets the
 * shared playback state holders and reloads the player from the URI held in secondaryState,
 * resuming at the best known position. Branch 1 raises a flag state and clears a result state,
 * then launches a coroutine on the given scope and hands it the activation manager, both callbacks
 * and both states.
 */
package app.zaldebex.player.ui.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.ParcelableSnapshotMutableLongState
import androidx.compose.runtime.`Recomposer$recompositionRunner$2`
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.ExoPlayerImpl

import app.zaldebex.player.utils.ActivationManager

import kotlinx.coroutines.DelayKt
import kotlinx.coroutines.internal.ContextScope

class PlayerScreenKtExternalSyntheticLambda68 : Function0<Any?> {
    // Selects which of the merged lambda bodies this instance runs.
    val classId: Int
    val subject: Any?
    val primaryState: MutableState<Any?>
    val dependency: Any?
    val firstArg: Any?
    val secondArg: Any?
    val secondaryState: MutableState<Any?>

    /**
     * primaryState and secondaryState come from the caller, so writes made here show up in every
     * composable that reads the same state objects.
     */
    constructor(retryCount: MutableIntState, primaryState: MutableState<Any?>, secondaryState: MutableState<Any?>, firstLong: ParcelableSnapshotMutableLongState, secondLong: ParcelableSnapshotMutableLongState, player: ExoPlayer) {
        this.classId = 0
        this.subject = player
        this.primaryState = primaryState
        this.dependency = retryCount
        this.firstArg = firstLong
        this.secondArg = secondLong
        this.secondaryState = secondaryState
    }

    constructor(scope: ContextScope, primaryState: MutableState<Any?>, secondaryState: MutableState<Any?>, manager: ActivationManager, firstCallback: Function1<Any?, Unit>, secondCallback: Function1<Any?, Unit>) {
        this.classId = 1
        this.subject = scope
        this.primaryState = primaryState
        this.secondaryState = secondaryState
        this.dependency = manager
        this.firstArg = firstCallback
        this.secondArg = secondCallback
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        when (classId) {
            0 -> {
                val player = subject as ExoPlayer
                val counter = dependency as MutableIntState
                val firstLong = firstArg as ParcelableSnapshotMutableLongState
                val savedPosition = secondArg as ParcelableSnapshotMutableLongState
                // The primary state, the counter and the first long are all reset before the
                // reload, so it starts from cleared values.
                primaryState.value = null
                (counter as ParcelableSnapshotMutableIntState).intValue = 0
                firstLong.longValue = 0L
                val exoPlayerImpl = player as ExoPlayerImpl
                val currentPosition = exoPlayerImpl.currentPosition
                // Resume from the live position when known, else from the saved one.
                val resumePosition: Long? = if (currentPosition > 0L) currentPosition else null
                val longValue = resumePosition ?: savedPosition.longValue
                // secondaryState must hold a String URI here; a null or any other value makes the
                // cast throw before the media item is replaced.
                exoPlayerImpl.setMediaItem(MediaItem.fromUri(secondaryState.value as String))
                exoPlayerImpl.prepare()
                if (longValue > 0L) {
                    exoPlayerImpl.seekToCurrentItem(longValue)
                }
                // Setting playWhenReady after prepare and the seek makes playback start as soon as
                // the player is ready at the chosen position.
                exoPlayerImpl.playWhenReady = true
            }
            else -> {
                val scope = subject as ContextScope
                val activationManager = dependency as ActivationManager
                val firstCallback = firstArg as Function1<Any?, Unit>
                val secondCallback = secondArg as Function1<Any?, Unit>
                val flagState = primaryState
                // The flag is raised and the result cleared synchronously, before the coroutine is
                // launched, so observers see the new values at once.
                flagState.value = true
                val resultState = secondaryState
                resultState.value = null
                DelayKt.`launch$default`(scope, null, null, `Recomposer$recompositionRunner$2`(activationManager, firstCallback, secondCallback, resultState, flagState, null, 6), 3)
            }
        }
        return Unit
    }
}
