package app.calsazo.car;

import androidx.car.app.model.OnClickListener;

public final class BooleanToggleClickHandler implements OnClickListener {
    public final int variant;
    public final RouteScreen2 target;

    public BooleanToggleClickHandler(RouteScreen2 routeScreen2, int n) {
        this.variant = n;
        this.target = routeScreen2;
    }

    @Override
    public final void onClick() {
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
