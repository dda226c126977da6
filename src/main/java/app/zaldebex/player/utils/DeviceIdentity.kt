/*
 * Holds a hardware address, a derived key, and whether the address is real.
 */
package app.zaldebex.player.utils

data class DeviceIdentity(
    val hardwareAddress: String,
    val deviceKey: String,
    val isPhysicalAddressAvailable: Boolean
)
