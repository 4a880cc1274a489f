/*
 * Larger colour set built the same way as ThemeColorsCompact, with one fixed int per field chosen
 * by dark. Several values match it: background, onBackground (onSurface there) and secondary
 * (accent there).
 */
package app.calsazo.car;

/**
 * Palette completa per tema scuro ({@code dark} true) o chiaro.
 */
public final class ThemeColorsFull {
    public final int background;
    public final int onBackground;
    public final int primary;
    public final int secondary;
    public final int surface;
    public final int surfaceVariant;
    public final int surfaceContainer;
    public final int error;
    public final int outline;
    public final int info;
    public final int scrim;
    public final int overlay;
    public final int overlayStrong;

    /**
     * Each field is its own ternary, so changing one theme's value never touches the other theme
     * or the other fields.
     */
    public ThemeColorsFull(boolean dark) {
        this.background = dark ? -15790323 : -592399;
        this.onBackground = dark ? -724502 : -14935272;
        this.primary = dark ? -13751257 : -2040622;
        this.secondary = dark ? -3561396 : -5732818;
        this.surface = dark ? -14474980 : -1645606;
        this.surfaceVariant = dark ? -6054254 : -10725297;
        this.surfaceContainer = dark ? -24822 : -5743866;
        this.error = dark ? -47814 : -3657185;
        this.outline = dark ? -13445301 : -14714291;
        this.info = dark ? -11694352 : -14784816;
        // scrim in dark, 1930366733, is the only positive value in either theme. Every other field
        // holds a negative int in both.
        this.scrim = dark ? 1930366733 : -2130706433;
        this.overlay = dark ? -434365672 : -218103809;
        this.overlayStrong = dark ? -872415232 : -419430401;
    }
}
