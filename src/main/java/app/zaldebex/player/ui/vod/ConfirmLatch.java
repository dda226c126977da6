/*
 * Declares an empty final class with no state or behavior.
 */
package app.zaldebex.player.ui.vod;

public final class ConfirmLatch {
}
