/*
 * Holds three package-name constants and one singleton instance; the private constructor keeps
 * INSTANCE the only instance.
 */
package app.zaldebex.player.utils;

/** Package names of the app's editions. */
public final class ZaldebexEdition {
    public static final String LEGACY5_PACKAGE = "app.zaldebex.legacy5";
    public static final String MOBWG_PACKAGE = "app.zaldebex.wgmob";
    public static final String WG_PACKAGE = "app.zaldebex.wg";
    public static final ZaldebexEdition INSTANCE = new ZaldebexEdition();

    private ZaldebexEdition() {}
}
