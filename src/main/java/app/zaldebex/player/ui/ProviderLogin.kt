package app.zaldebex.player.ui

import java.util.TimeZone

/**
 * The provider accepts a login when it answered with account details, the credentials are known
 * (`auth` 1) and the account is active; an answer without a status counts as active.
 */
fun providerLoginAllowed(auth: Int?, status: String?, hasUserInfo: Boolean): Boolean =
    hasUserInfo && auth == 1 && (status == null || status.equals("Active", ignoreCase = true))

/** The time zone the provider names (e.g. "Europe/Paris"), or null when it names none that exists. */
fun toValidatedTimeZone(id: String?): TimeZone? {
    val name = id?.trim()?.takeIf { it.isNotEmpty() } ?: return null
    return if (name in TimeZone.getAvailableIDs()) TimeZone.getTimeZone(name) else null
}
