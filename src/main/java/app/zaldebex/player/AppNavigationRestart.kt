/*
 * Re-invokes AppNavigation with the stored factory when the composer recomposes this scope.
 */
package app.zaldebex.player

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.lifecycle.ViewModelProvider

/** Recomposition callback that runs [AppNavigation] again with the same factory. */
class AppNavigationRestart(factory: ViewModelProvider.Factory, changed: Int, kind: Int) :
    Function2<ComposerImpl, Int, Unit> {
    @JvmField val kind: Int = kind
    @JvmField val factory: ViewModelProvider.Factory = factory

    /**
     * Every kind makes the same call, so kind does not change the result; the incoming
     * changedFlags are ignored and the flags are always rebuilt from 1.
     */
    override fun invoke(composer: ComposerImpl, changedFlags: Int) {
        when (kind) {
            0 -> AppNavigation(factory, composer, Updater.updateChangedFlags(1))
            1 -> AppNavigation(factory, composer, Updater.updateChangedFlags(1))
            else -> AppNavigation(factory, composer, Updater.updateChangedFlags(1))
        }
    }
}
