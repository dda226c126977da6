/*
 * A four-string callback that receives name, host, username and password. Id 0 starts a
 * MainViewModelAddPlaylist2 block in the view model's viewModelScope, handing it a
 * MainActivityLambda172 built from the context and 2. Any other id forwards the strings to another
 * four-argument function and then sets a shared state to false.
 */
package app.zaldebex.player

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.MainViewModelAddPlaylist2
import kotlinx.coroutines.launch

internal class MainActivityLambda64(
    private val firstField: Any,
    private val classId: Int,
    private val secondField: Any,
) : Function4<Any, Any, Any, Any, Any> {
    override operator fun invoke(p1: Any, p2: Any, p3: Any, p4: Any): Any {
        when (classId) {
            0 -> {
                val model = firstField as MainViewModel
                val context = secondField as Context
                val name = p1 as String
                val host = p2 as String
                val username = p3 as String
                val password = p4 as String
                // launch returns at once; the block runs later in viewModelScope, which is
                // cancelled when the view model is cleared.
                model.viewModelScope.launch(block = MainViewModelAddPlaylist2(host, username, password, model, MainActivityLambda172(context, 2), name))
            }
            else -> {
                val function = firstField as Function4<String, String, String, String, Any?>
                val mutableState = secondField as MutableState<Any?>
                val name = p1 as String
                val host = p2 as String
                val username = p3 as String
                val password = p4 as String
                function.invoke(name, host, username, password)
                // Set only after the forwarded call returns; if that call throws, the state keeps
                // its old value.
                mutableState.value = false
            }
        }
        return Unit
    }

}
