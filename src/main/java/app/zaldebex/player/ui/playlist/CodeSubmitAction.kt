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
    val onSubmit: Function1<String, Any?>,
) : Function0<Any> {

    override fun invoke(): Any {
        // Any variant other than 0 expects a four-character code; 0 expects six.
        if (variant != 0) {
            val text = code
            val submit = onSubmit
            // Any other length submits nothing and leaves the dialog open. The dialog is hidden
            // only after onSubmit returns, so if onSubmit throws, the dialog stays visible.
            if (text.value.length == 4) {
                submit.invoke(text.value)
                dialogVisible.value = false
                return Unit
            }
            return Unit
        }
        val text2 = code
        val submit2 = onSubmit
        // A six-character code is submitted; any other length is ignored and the dialog stays
        // open.
        if (text2.value.length == 6) {
            submit2.invoke(text2.value)
            dialogVisible.value = false
        }
        return Unit
    }
}
