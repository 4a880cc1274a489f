/*
 * Car-app click handler that forwards to its ExitRouteScreen's startExit, passing false for mode 0
 * and true for any other mode.
 */
package app.calsazo.car;

public final class BooleanClickListener implements androidx.car.app.model.OnClickListener {

    public final int mode;
    public final ExitRouteScreen owner;

    public BooleanClickListener(ExitRouteScreen exitRouteScreen, int mode) {
        this.mode = mode;
        this.owner = exitRouteScreen;
    }

    @Override
    // androidx.car.app.model.OnClickListener
    public final void onClick() {
        switch (this.mode) {
            case 0:
                this.owner.startExit(false);
                break;
            // Every mode except 0, negative values included, lands here.
            default:
                this.owner.startExit(true);
                break;
        }
    }
}
