package app.zaldebex.player.ui

/** Film names that mark a documentary ("Documentaire", "Docu", "Documentary"). */
val DOCUMENTARY_TITLE = Regex("\\bdocu", RegexOption.IGNORE_CASE)
