/*
 * Applies a user's track choice to an ExoPlayer through its track selection parameters, then sets
 * optionsRequested to false. Kind 0 only overrides the track type of the chosen group, while any
 * other kind also re-enables text tracks first.
 */
package app.zaldebex.player.ui.player

import androidx.compose.runtime.MutableState
import androidx.media3.common.C
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import com.google.common.collect.ImmutableList

// Selects a track of the given group and closes the options dialog; trackKind picks audio (0) or text tracks.
class TrackOverrideAction(
    val player: ExoPlayer,
    val optionsRequested: MutableState<Boolean>,
    val trackKind: Int
) : (Tracks.Group, Int) -> Unit {

    /**
     * index is the position of the chosen track within group.
     */
    override fun invoke(group: Tracks.Group, index: Int) {
        when (trackKind) {
            0 -> {
                // buildUpon copies the current parameters, so settings other than the override are
                // kept. The cast requires the player's parameters to be
                // DefaultTrackSelector.Parameters.
                val trackSelectionParameters = player.trackSelectionParameters as DefaultTrackSelector.Parameters
                val builder = trackSelectionParameters.buildUpon()
                // setOverrideForType replaces any earlier override for the same track type, so
                // only the latest choice per type applies.
                builder.setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, ImmutableList.of(index)))
                player.trackSelectionParameters = builder.build()
                // The dialog closes only after the new parameters are set on the player.
                optionsRequested.value = false
            }
            else -> {
                val trackSelectionParameters = player.trackSelectionParameters as DefaultTrackSelector.Parameters
                val builder = trackSelectionParameters.buildUpon()
                // Text tracks are un-disabled first, so a subtitle choice can take effect even if
                // text was turned off before.
                builder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
                builder.setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, ImmutableList.of(index)))
                player.trackSelectionParameters = builder.build()
                optionsRequested.value = false
            }
        }
    }
}
