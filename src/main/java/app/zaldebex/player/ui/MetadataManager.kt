package app.zaldebex.player.ui

import android.content.Context

/** Film and series metadata kept on the device; the view model creates it on first use. */
class MetadataManager(private val context: Context?)
