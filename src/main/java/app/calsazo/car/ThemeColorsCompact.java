/*
 * Small colour set in which each field takes one of two fixed ints, depending on dark.
 */
package app.calsazo.car;

public final class ThemeColorsCompact {
    public final int background;
    public final int surface;
    public final int surfaceContainer;
    public final int outline;
    public final int onSurface;
    public final int onSurfaceVariant;
    public final int accent;
    public final int shadow;

    public ThemeColorsCompact(boolean dark) {
        this.background = dark ? -15790323 : -592399;
        this.surface = dark ? -14935272 : -1;
        this.surfaceContainer = dark ? -13751257 : -1645606;
        this.outline = dark ? -9541282 : -6054254;
        this.onSurface = dark ? -724502 : -14935272;
        // The condition is inverted here, but the result follows the other fields: dark gives
        // -6054254, the same as outline in dark, and light gives -10725297.
        this.onSurfaceVariant = !dark ? -10725297 : -6054254;
        this.accent = dark ? -3561396 : -5732818;
        this.shadow = dark ? -1946157056 : 1493172224;
    }
}
