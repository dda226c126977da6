/*
 * Calls EPGScreenKt.EPGScreen again with the seventeen arguments captured at construction, using
 * whichever composer it is handed. Both variant branches make the identical call. The flags passed
 * to invoke are never read; the changed flags always come from Updater.updateChangedFlags(1).
 */
package app.zaldebex.player.ui.epg

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater

class EPGScreenLambda14(
    @JvmField val selectedType: String,
    @JvmField val selectedGroup: String,
    @JvmField val groups: List<*>,
    @JvmField val showCatchup: Boolean,
    @JvmField val catchupAvailable: Boolean,
    @JvmField val onGroupSelected: Function1<*, *>,
    @JvmField val favorites: ArrayList<*>,
    @JvmField val channels: List<*>,
    @JvmField val selectedFilteredIndex: Int?,
    @JvmField val onChannelSelected: Function1<*, *>,
    @JvmField val recordingFilter: String,
    @JvmField val recordingCount: Int,
    @JvmField val onProgramClick: Function2<*, *, *>,
    @JvmField val onTypeSelected: Function1<*, *>,
    @JvmField val onRecordingFilterSelected: Function1<*, *>,
    @JvmField val onFavoriteClick: Function1<*, *>,
    @JvmField val onBackClick: Function0<*>,
    changed: Int,
    @JvmField val variant: Int
) : (ComposerImpl, Int) -> Unit {

    /**
     * The argument order must match EPGScreen's parameters exactly, because several neighbours
     * share types such as String and Function1, so a swapped pair would still compile.
     */
    override fun invoke(composer: ComposerImpl, flags: Int) {
        when (variant) {
            0 -> {
                val updateChangedFlags = Updater.updateChangedFlags(1)
                EPGScreenKt.EPGScreen(selectedType, selectedGroup, groups, showCatchup, catchupAvailable,
                        onGroupSelected, favorites, channels, selectedFilteredIndex, onChannelSelected,
                        recordingFilter, recordingCount, onProgramClick, onTypeSelected, onRecordingFilterSelected,
                        onFavoriteClick, onBackClick, composer, updateChangedFlags)
            }
            else -> {
                val updateChangedFlags = Updater.updateChangedFlags(1)
                EPGScreenKt.EPGScreen(selectedType, selectedGroup, groups, showCatchup, catchupAvailable,
                        onGroupSelected, favorites, channels, selectedFilteredIndex, onChannelSelected,
                        recordingFilter, recordingCount, onProgramClick, onTypeSelected, onRecordingFilterSelected,
                        onFavoriteClick, onBackClick, composer, updateChangedFlags)
            }
        }
    }
}
