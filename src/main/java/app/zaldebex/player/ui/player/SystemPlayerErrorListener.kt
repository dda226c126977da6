/*
 * Turns a system MediaPlayer error into a French user message and a retry flag, and publishes them
 * to Compose states, but only for the playback generation it was built for. Errors from other
 * generations are swallowed without touching any state. The cases are checked in order and the
 * first match wins: network down, then the decoder service dying (read from `what`), then the
 * specific `extra` codes, then a generic fallback.
 */
package app.zaldebex.player.ui.player

import android.media.MediaPlayer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.zaldebex.player.utils.DiagnosticReporter

internal class SystemPlayerErrorListener(
    private val generation: Int,
    private val restartCounter: MutableIntState,
    private val networkAvailable: MutableState<Boolean>,
    private val retryable: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val status: MutableState<String?>,
    private val loading: MutableState<Boolean>,
) : MediaPlayer.OnErrorListener {
    override fun onError(
        player: MediaPlayer?,
        what: Int,
        extra: Int,
    ): Boolean {
        // restartCounter changes on each restart, so a listener built with generation 3 ignores
        // errors once the counter reads 4, yet still reports them as handled.
        if (generation == restartCounter.intValue) {
            DiagnosticReporter.playbackError(DiagnosticReporter.Engine.SYSTEM, what, extra)
            // Network state is checked first, so with no network even an unsupported-codec `extra`
            // yields the retryable waiting message.
            val failure = when {
                !networkAvailable.value ->
                    SystemPlaybackFailure("Réseau indisponible. En attente de connexion.", true)
                what == MediaPlayer.MEDIA_ERROR_SERVER_DIED ->
                    SystemPlaybackFailure("Le service de décodage Android s'est arrêté.", true)
                extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED ->
                    SystemPlaybackFailure("Format ou codec non pris en charge par cette box.", false)
                extra == MediaPlayer.MEDIA_ERROR_MALFORMED ->
                    SystemPlaybackFailure("Flux mal formé ou incompatible avec le décodeur système.", false)
                extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT ->
                    SystemPlaybackFailure("Le serveur ne répond pas dans le délai prévu.", true)
                extra == MediaPlayer.MEDIA_ERROR_IO ->
                    SystemPlaybackFailure(
                        "Connexion au flux interrompue : réseau, serveur ou HTTPS. La cause TLS n'est pas confirmée.",
                        true,
                    )
                else ->
                    SystemPlaybackFailure("Erreur du lecteur système ($what/$extra).", true)
            }
            // Only unsupported and malformed streams are marked non-retryable. Every other branch
            // allows a retry, including the fallback that shows the raw what/extra pair.
            retryable.value = failure.retryable
            errorMessage.value = failure.message
            status.value = "Erreur"
            loading.value = false
        }
        // L'erreur est gérée ici : true évite le traitement d'erreur par défaut du MediaPlayer.
        return true
    }

}
