/*
 * A five-argument callback that starts a MainViewModelLogin1 block in the view model's
 * viewModelScope, passing a MainActivityLambda172 built from the context and 3.
 */
package app.zaldebex.player

import android.content.Context
import androidx.lifecycle.viewModelScope
import app.zaldebex.player.data.local.Playlist
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.MainViewModelLogin1
import kotlinx.coroutines.launch

internal class MainActivityLambda65(
    private val model: MainViewModel,
    private val context: Context,
) : Function5<Any?, Any?, Any?, Any?, Any?, Any> {
    override operator fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Any?): Any {
        // The arguments are passed in a different order from p1 to p5. p1, p2, p4 and p5 may be
        // null, but p3 is cast to a non-null String and throws if it is null.
        model.viewModelScope.launch(block = MainViewModelLogin1(p1 as Playlist?, MainActivityLambda172(context, 3), p3 as String, model, p2 as String?, p4 as String?, p5 as String?))
        return Unit
    }

}
