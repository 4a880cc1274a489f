/*
 * Click listener on RouteScreen that asks the screen's CarSessionHandler to send a request built
 * from the screen's loading and source values.
 */
package app.calsazo.car;

import androidx.car.app.model.OnClickListener;

public final class RouteStartClickHandler implements OnClickListener {
    public final int variant;
    public final RouteScreen screen;

    public RouteStartClickHandler(RouteScreen routeScreen, int n) {
        this.variant = n;
        this.screen = routeScreen;
    }

    @Override
    public final void onClick() {
        // Variant 0 sends "inizio" and any other variant sends "vicino". content and source are
        // cast on every click, so they must hold a CarSessionHandler and a String by then.
        switch (this.variant) {
            case 0: {
                RouteScreen routeScreen = this.screen;
                CarSessionHandler carSessionHandler = (CarSessionHandler) routeScreen.content;
                carSessionHandler.sendRequest(routeScreen.loading, false, (String) routeScreen.source, "inizio");
                return;
            }
            default:
                break;
        }
        RouteScreen routeScreen = this.screen;
        CarSessionHandler carSessionHandler = (CarSessionHandler) routeScreen.content;
        carSessionHandler.sendRequest(routeScreen.loading, false, (String) routeScreen.source, "vicino");
    }
}
