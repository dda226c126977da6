/*
 * A single invoke routes to one of two actions chosen by classId, using the untyped fields first,
 * second and third plus number.
 */
package app.zaldebex.player.ui.player

import android.media.AudioManager
import androidx.compose.runtime.MutableFloatState
import app.zaldebex.player.data.local.PlaylistDao_Impl
import kotlin.coroutines.Continuation

// Shared body for several lambdas; classId picks the one to run.
class PlayerScreenKtExternalSyntheticLambda50(
    val number: Int,
    val classId: Int,
    val first: Any,
    val second: Any,
    val third: Any
) : Function1<Any?, Any?> {

    override fun invoke(o: Any?): Any? {
        // Any classId other than 0 forwards number, second as a String, third as a List and o as a
        // Continuation to PlaylistDao_Impl.transactionLambda.
        when (classId) {
            0 -> {
                val manager = first as AudioManager
                val function = second as () -> Any?
                val state = third as MutableFloatState
                // For example, with number 15 and input 0.4, the state becomes 0.4 and the stream
                // volume becomes 6. An input of 1.7 is clamped to 1.0, giving 15. The .toInt()
                // truncates.
                val coerceIn = (o as Float).coerceIn(0.0f, 1.0f)
                state.floatValue = coerceIn
                // 3 is AudioManager.STREAM_MUSIC; number is the stream's maximum volume
                manager.setStreamVolume(3, (number * coerceIn).toInt(), 0)
                // The callback runs only after both the state and the system volume are updated.
                function.invoke()
                return Unit
            }
            else -> return PlaylistDao_Impl.transactionLambda(
                first as PlaylistDao_Impl,
                number,
                second as String,
                third as List<*>,
                o as Continuation<*>
            )
        }
    }
}
