/*
 * Click listener that starts the route on a RoutePreviewScreen, with the Boolean flag fixed at
 * construction by variant.
 */
package app.calsazo.car;

import androidx.car.app.model.OnClickListener;

public final class BooleanToggleClickHandler implements OnClickListener {
    public final int variant;
    public final RoutePreviewScreen target;

    public BooleanToggleClickHandler(RoutePreviewScreen routePreviewScreen, int n) {
        this.variant = n;
        this.target = routePreviewScreen;
    }

    @Override
    public final void onClick() {
        // Variant 0 calls startRoute(false). Any other value, such as 1, calls startRoute(true).
        switch (this.variant) {
            case 0: {
                this.target.startRoute(false);
                return;
            }
            default:
                break;
        }
        this.target.startRoute(true);
    }
}
