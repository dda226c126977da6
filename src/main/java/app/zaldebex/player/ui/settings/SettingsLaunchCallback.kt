package app.zaldebex.player.ui.settings
