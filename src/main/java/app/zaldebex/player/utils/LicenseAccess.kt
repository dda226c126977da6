/*
 * Holds whether a license is active and its optional expiry in milliseconds.
 */
package app.zaldebex.player.utils

data class LicenseAccess(
    val isActive: Boolean,
    val expiresAtMillis: Long?
)
