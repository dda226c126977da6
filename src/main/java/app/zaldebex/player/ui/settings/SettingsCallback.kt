/*
 * Each builder captures the row's current value when it is called and returns a lambda that, on
 * click, works out the next value and passes it to onChange. Values are matched as exact strings,
 * so an unrecognised one falls into the else branch.
 */
package app.zaldebex.player.ui.settings

// Click handlers for the settings rows; each hands the row's next value to its callback.

internal fun subtitleCycleClick(onChange: (String) -> Unit, current: String): () -> Unit =
    { onChange(nextSubtitle(current)) }

internal fun selectClick(onChange: (String) -> Unit, value: String): () -> Unit =
    { onChange(value) }

/**
 * Only an exact "system" becomes "exo"; "exo" or any other string goes back to "system".
 */
internal fun playerToggleClick(onChange: (String) -> Unit, current: String): () -> Unit =
    { onChange(if (current == "system") "exo" else "system") }

internal fun streamFormatToggleClick(onChange: (String) -> Unit, current: String): () -> Unit =
    { onChange(if (current == "hls") "ts" else "hls") }

// low -> medium -> high -> low
internal fun levelCycleClick(onChange: (String) -> Unit, current: String): () -> Unit =
    {
        onChange(
            when (current) {
                "low" -> "medium"
                "medium" -> "high"
                else -> "low"
            },
        )
    }

// System -> 8.8.8.8 -> 1.1.1.1 -> System
internal fun dnsCycleClick(onChange: (String) -> Unit, current: String): () -> Unit =
    {
        onChange(
            when (current) {
                "System" -> "8.8.8.8"
                "8.8.8.8" -> "1.1.1.1"
                else -> "System"
            },
        )
    }
