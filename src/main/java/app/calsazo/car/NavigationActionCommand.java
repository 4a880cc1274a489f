package app.calsazo.car;

import functions.Producer;
import results.Done;

public final class NavigationActionCommand implements Producer {
    public final int action;
    public final RouteListScreen screen;

    public NavigationActionCommand(RouteListScreen routeListScreen, int n) {
        this.action = n;
        this.screen = routeListScreen;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0: {
                this.screen.f().a();
                break;
            }
            case 1: {
                this.screen.openSelectedRoute();
                break;
            }
            case 2: {
                this.screen.moveSelection(-1);
                break;
            }
            case 3: {
                this.screen.moveSelection(1);
                break;
            }
            default: {
                this.screen.surface.redraw();
                break;
            }
        }
        return Done.INSTANCE;
    }
}
