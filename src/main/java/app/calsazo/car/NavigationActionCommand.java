/*
 * Function0 command for RouteListScreen. The action number picks going back, opening the selected
 * route, moving the selection, or a surface redraw, and the call always returns Unit.
 */
package app.calsazo.car;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NavigationActionCommand implements Function0<Object> {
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
                this.screen.getScreenManager().pop();
                break;
            }
            case 1: {
                this.screen.openSelectedRoute();
                break;
            }
            // Actions 2 and 3 move the selection by -1 and +1. Any action outside 0 to 3 only
            // schedules a surface update.
            case 2: {
                this.screen.moveSelection(-1);
                break;
            }
            case 3: {
                this.screen.moveSelection(1);
                break;
            }
            default: {
                this.screen.getSurface().scheduleUpdate();
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
