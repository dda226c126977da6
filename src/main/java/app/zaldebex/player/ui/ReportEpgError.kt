/*
 * Reports an EPG exception by handing its possibly null message to setError.
 */
package app.zaldebex.player.ui

internal fun MainViewModel.reportEpgError(e: Exception) {
    setError(e.message)
}
