package app.zaldebex.player.ui.channels
