/*
 * Builds device identifiers. readDeviceIdentity pairs the first usable non-loopback MAC address,
 * or a fallback label, with a 12-character hex key hashed from the package name and ANDROID_ID.
 * readActivationDeviceId hashes that key again under a fixed namespace into a 64-character
 * lowercase hex ID. Because the activation ID uses only the key, it does not change when the MAC
 * address is readable on one call and hidden on another.
 */
@file:JvmName("DeviceIdentityKt")

package app.zaldebex.player.utils

import android.content.Context
import android.provider.Settings
import java.net.NetworkInterface
import java.security.MessageDigest
import java.util.Collections

private const val ACTIVATION_DEVICE_NAMESPACE = "app.zaldebex.player"

fun readDeviceIdentity(context: Context): DeviceIdentity {
    // First usable MAC address; Android reports 02:00:00:00:00:00 when the real one is hidden.
    val rawAddress = runCatching {
        Collections.list(NetworkInterface.getNetworkInterfaces())
            .asSequence()
            .filter { !it.isLoopback }
            .mapNotNull { networkInterface ->
                networkInterface.hardwareAddress
                    ?.takeIf { it.isNotEmpty() }
                    ?.joinToString(":") { byte -> "%02X".format(byte.toInt() and 0xFF) }
            }
            .firstOrNull { it != "02:00:00:00:00:00" }
    }.getOrNull()
    val androidId = Settings.Secure.getString(
        context.contentResolver,
        Settings.Secure.ANDROID_ID
    ).orEmpty()
    // take(6) keeps 6 of the 32 SHA-256 bytes, so the key is always 12 uppercase hex characters.
    val key = MessageDigest.getInstance("SHA-256")
        .digest("${context.packageName}|$androidId".toByteArray())
        .take(6)
        .joinToString("") { byte -> "%02X".format(byte.toInt() and 0xFF) }
    return DeviceIdentity(
        hardwareAddress = rawAddress ?: "Non disponible (protégé par Android)",
        deviceKey = key,
        isPhysicalAddressAvailable = rawAddress != null
    )
}

fun readActivationDeviceId(context: Context): String {
    val identity = readDeviceIdentity(context)
    return MessageDigest.getInstance("SHA-256")
        .digest("$ACTIVATION_DEVICE_NAMESPACE|key:${identity.deviceKey}".toByteArray())
        .joinToString("") { byte -> "%02x".format(byte.toInt() and 0xFF) }
}
