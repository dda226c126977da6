/*
 * Turns a text input into background view-model work. Variant 0 runs the text against the DNS held
 * in state. Variant 1 stores the text in state and then updates DNS, and any other variant does
 * the same with the proxy. Each branch launches in viewModelScope on Dispatchers.IO and returns
 * Unit without waiting.
 */
package app.zaldebex.player

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import app.zaldebex.player.ui.MainViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Text callback; [variant] selects which view-model work is started on the IO dispatcher.
class MainActivityKtExternalSyntheticLambda97(
    val model: MainViewModel,
    val state: MutableState<String>,
    val variant: Int
) : (Any?) -> Any? {

    override fun invoke(input: Any?): Any? {
        when (variant) {
            0 -> {
                val it = input as String
                // The state is read before launching, so the coroutine uses the value current at
                // this call even if state changes later.
                val appDns = state.value
                val viewModel = model
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.runWithDns(it, appDns)
                }
                return Unit
            }
            1 -> {
                val it = input as String
                val setAppDns = state
                val viewModel = model
                // State is written on the calling thread before the launch, so it holds the new
                // text before updateDns runs.
                setAppDns.value = it
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.updateDns(it)
                }
                return Unit
            }
            else -> {
                val it = input as String
                val setClipboardDns = state
                val viewModel = model
                // Any variant other than 0 or 1 lands here.
                setClipboardDns.value = it
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.updateProxy(it)
                }
                return Unit
            }
        }
    }
}
