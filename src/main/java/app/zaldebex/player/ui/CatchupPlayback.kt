/*
 * Groups a live stream, one EPG program, a URL, a title and an optional image URL into one value.
 */
package app.zaldebex.player.ui

import app.zaldebex.player.data.model.EpgProgram
import app.zaldebex.player.data.model.LiveStream

data class CatchupPlayback(
    val stream: LiveStream,
    val program: EpgProgram,
    val url: String,
    val title: String,
    val imageUrl: String?,
)
