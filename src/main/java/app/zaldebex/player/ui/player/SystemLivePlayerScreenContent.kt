/*
 * Captures every argument of one SystemLivePlayerScreen call, plus its three changed-flag words,
 * so Compose can run the same call again later as a function of a Composer and an int. Each invoke
 * converts the saved flags and forwards everything else unchanged, in the same order.
 */
package app.zaldebex.player.ui.player

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater

internal class SystemLivePlayerScreenContent(
    private val title: String,
    private val subtitle: String,
    private val channels: List<Channel>,
    private val categories: List<Category>,
    private val programs: List<Program>,
    private val favorites: List<String>,
    private val playbackUrl: String,
    private val isLive: Boolean,
    private val aspectRatio: Float,
    private val selectedIndex: Int,
    private val showControls: Boolean,
    private val isFullscreen: Boolean,
    private val onBack: () -> Unit,
    private val onChannelUp: (Int) -> Unit,
    private val onChannelDown: (Int) -> Unit,
    private val onToggleFullscreen: (Boolean) -> Unit,
    private val onSelectChannel: (Int) -> Unit,
    private val onRetry: (Boolean) -> Unit,
    private val tracks: List<String>,
    private val onSelectTrack: (Int) -> Unit,
    private val onTogglePlayback: () -> Unit,
    private val onSeek: (Long) -> Unit,
    private val onPlaybackFailed: (channelUrl: String?, channelIndex: Int) -> Unit,
    private val onDismiss: () -> Unit,
    private val changed: Int,
    private val changed1: Int,
    private val changed2: Int,
) : Function2<Composer?, Int, Unit> {
    override fun invoke(
        p0: Composer?,
        p1: Int,
    ) {
        // Only the first flag word gets bit 0 set by `or 1`. The other two words pass through the
        // same Updater conversion exactly as they were saved.
        val updateChangedFlags = Updater.updateChangedFlags(changed or 1)
        val updateChangedFlags1 = Updater.updateChangedFlags(changed1)
        val updateChangedFlags2 = Updater.updateChangedFlags(changed2)
        // A null Composer throws NullPointerException here, before the screen is called. The int
        // argument p1 is never used.
        val value: Composer = p0!!
        SystemLivePlayerScreen(title, subtitle, channels, categories, programs, favorites, playbackUrl, isLive, aspectRatio, selectedIndex, showControls, isFullscreen, onBack, onChannelUp, onChannelDown, onToggleFullscreen, onSelectChannel, onRetry, tracks, onSelectTrack, onTogglePlayback, onSeek, onPlaybackFailed, onDismiss, value, updateChangedFlags, updateChangedFlags1, updateChangedFlags2)
    }
}
