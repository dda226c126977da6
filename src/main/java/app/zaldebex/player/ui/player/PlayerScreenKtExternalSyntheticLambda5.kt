/*
 * Builds the player control bar by emitting a row of PlayerBarPill calls into the given Composer.
 * isLive chooses between channel and favourite pills or rewind, play/pause and forward pills.
 * Flags then add audio and subtitle pills, the programme pill, aspect and info pills, and a volume
 * pill. Every pill is passed the shared onInteraction callback along with its own FocusRequester
 * and action. Each optional section sits in its own replaceable group, so the composer can tell
 * the sections apart as flags change.
 */
package app.zaldebex.player.ui.player

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AspectRatio
import androidx.compose.material.icons.filled.Audiotrack
import androidx.compose.material.icons.filled.FormatListBulleted
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Subtitles
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.runtime.Composer
import androidx.compose.ui.focus.FocusRequester

// Content of the player control bar: live or playback controls, then the optional track, aspect/info and volume pills.
class PlayerScreenKtExternalSyntheticLambda5(
    val isLive: Boolean,
    val channelsFocus: FocusRequester,
    val onChannels: () -> Unit,
    val onInteraction: () -> Unit,
    val favoriteFocus: FocusRequester,
    val onFavorite: () -> Unit,
    val rewindFocus: FocusRequester,
    val onRewind: () -> Unit,
    val isPlaying: Boolean,
    val playPauseFocus: FocusRequester,
    val onPlayPause: () -> Unit,
    val forwardFocus: FocusRequester,
    val onForward: () -> Unit,
    val hasTracks: Boolean,
    val audioFocus: FocusRequester,
    val onAudio: () -> Unit,
    val subtitlesFocus: FocusRequester,
    val onSubtitles: () -> Unit,
    val liveInfo: LivePlayerInfo,
    val liveInfoFocus: FocusRequester,
    val onLiveInfo: () -> Unit,
    val showAspectAndInfo: Boolean,
    val aspectLabel: String,
    val aspectFocus: FocusRequester,
    val onAspect: () -> Unit,
    val infoFocus: FocusRequester,
    val onInfo: () -> Unit,
    val showVolume: Boolean,
    val volumeFocus: FocusRequester,
    val onVolume: () -> Unit
) : Function2<Composer, Int, Unit> {

    /**
     * Emits the pills in a fixed order: primary controls, tracks, programme, aspect and info, then
     * volume.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // When the low two bits of changed equal 2 and the composer reports skipping, nothing is
        // emitted and the earlier output is kept.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isLive) {
                // The live and playback branches use different group keys, so switching isLive
                // swaps one set of pills for the other.
                composer.startReplaceableGroup(-1956105187)
                // Only the live pills and the track pills pass a RemoteKey; every other pill
                // passes null.
                PlayerBarPill(Icons.Filled.FormatListBulleted, "Cha\u00eenes", channelsFocus, onChannels, onInteraction, RemoteKey.BLUE, composer, 196656, 0)
                PlayerBarPill(Icons.Filled.Star, "Favori", favoriteFocus, onFavorite, onInteraction, RemoteKey.YELLOW, composer, 196656, 0)
                composer.endReplaceableGroup()
            } else {
                composer.startReplaceableGroup(-1955623571)
                PlayerBarPill(Icons.Filled.SkipPrevious, "\u221210 s", rewindFocus, onRewind, onInteraction, null, composer, 48, 32)
                // For example, isPlaying true gives the Pause icon and the label "Pause", and
                // false gives PlayArrow and "Lire". The action is onPlayPause either way.
                val playPauseIcon = if (isPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow
                PlayerBarPill(playPauseIcon, if (isPlaying) "Pause" else "Lire", playPauseFocus, onPlayPause, onInteraction, null, composer, 0, 32)
                PlayerBarPill(Icons.Filled.SkipNext, "+10 s", forwardFocus, onForward, onInteraction, null, composer, 48, 32)
                composer.endReplaceableGroup()
            }
            if (hasTracks) {
                composer.startReplaceableGroup(-1954859855)
                PlayerBarPill(Icons.Filled.Audiotrack, "Audio", audioFocus, onAudio, onInteraction, RemoteKey.RED, composer, 196656, 0)
                PlayerBarPill(Icons.Filled.Subtitles, "Sous-titres", subtitlesFocus, onSubtitles, onInteraction, RemoteKey.GREEN, composer, 196656, 0)
            } else {
                // An empty group with a shared key is opened when the section is off, so the
                // single endReplaceableGroup after each if/else always closes a matching start.
                // The programme, aspect and volume sections follow the same pattern.
                composer.startReplaceableGroup(-2044972329)
            }
            composer.endReplaceableGroup()
            // Live streams get the programme info pill, which opens the live info.
            if (isLive) {
                composer.startReplaceableGroup(-1954553364)
                PlayerBarPill(Icons.Filled.Info, "Programme", liveInfoFocus, onLiveInfo, onInteraction, null, composer, 48, 32)
            } else {
                composer.startReplaceableGroup(-2044972329)
            }
            composer.endReplaceableGroup()
            if (showAspectAndInfo) {
                composer.startReplaceableGroup(-1954246892)
                // The aspect pill's label is whatever aspectLabel the caller passes, not a fixed
                // string.
                PlayerBarPill(Icons.Filled.AspectRatio, aspectLabel, aspectFocus, onAspect, onInteraction, null, composer, 0, 32)
                PlayerBarPill(Icons.Filled.Info, "Infos", infoFocus, onInfo, onInteraction, null, composer, 48, 32)
            } else {
                composer.startReplaceableGroup(-2044972329)
            }
            composer.endReplaceableGroup()
            // Volume is the last pill emitted, after every other section.
            if (showVolume) {
                composer.startReplaceableGroup(-1953955399)
                PlayerBarPill(Icons.Filled.VolumeUp, "Volume", volumeFocus, onVolume, onInteraction, null, composer, 48, 32)
            } else {
                composer.startReplaceableGroup(-2044972329)
            }
            composer.endReplaceableGroup()
        }
    }
}
