package app.zaldebex.player.ui.epg

import app.zaldebex.player.data.model.EpgProgram

/**
 * Predicate over EpgProgram built from a fixed now, so the result depends on when it was created.
 */
class ArchivedProgramPlayable(
    @JvmField val now: Long,
    @JvmField val showDetails: Boolean,
    @JvmField val archiveMode: Boolean
) : Function1<EpgProgram, Boolean> {

    // True for programs that ended before the given time when both flags are set
    override fun invoke(program: EpgProgram): Boolean {
        // A missing or non-numeric stopTimestamp counts as 0. Such a program passes whenever now
        // is positive.
        return if (showDetails && archiveMode) {
            (program.stopTimestamp?.toLongOrNull() ?: 0L) < now
        } else {
            false
        }
    }
}
