package app.zaldebex.player.utils

import android.content.Context
import okhttp3.OkHttpClient

/**
 * Trust for the app's own hosts, set on a client builder before it is built (the image loader
 * and the diagnostics upload call it). This edition ships no trust material of its own, so the
 * builder keeps the system trust and is returned unchanged.
 */
@Suppress("UNUSED_PARAMETER")
fun OkHttpClient.Builder.withLegacyZaldebexTrust(context: Context): OkHttpClient.Builder = this
