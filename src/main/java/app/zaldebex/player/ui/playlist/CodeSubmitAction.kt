package app.zaldebex.player.ui.playlist

import androidx.compose.runtime.MutableState

/**
 * Submits the entered code once it has the expected length, then hides the dialog.
 * Variant 0 expects six characters, any other variant four.
 */
class CodeSubmitAction(
    val variant: Int,
    val code: MutableState<String>,
    val dialogVisible: MutableState<Boolean>,
    val onSubmit: (String) -> Any?,
) : () -> Any {

    override fun invoke(): Any {
        // Any variant other than 0 expects a four-character code; 0 expects six.
        if (variant != 0) {
            // Any other length submits nothing and leaves the dialog open. The dialog is hidden
            // only after onSubmit returns, so if onSubmit throws, the dialog stays visible.
            if (code.value.length == 4) {
                onSubmit.invoke(code.value)
                dialogVisible.value = false
                return Unit
            }
            return Unit
        }
        // A six-character code is submitted; any other length is ignored and the dialog stays
        // open.
        if (code.value.length == 6) {
            onSubmit.invoke(code.value)
            dialogVisible.value = false
        }
        return Unit
    }
}
