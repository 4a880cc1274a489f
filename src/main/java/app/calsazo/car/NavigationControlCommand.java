package app.calsazo.car;

import functions.Producer;
import results.Done;

public final class NavigationControlCommand implements Producer {
    public final int action;
    public final ExitsScreen screen;

    public NavigationControlCommand(ExitsScreen exitsScreen, int n) {
        this.action = n;
        this.screen = exitsScreen;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0: {
                this.screen.f().a();
                break;
            }
            case 1: {
                this.screen.openSelected();
                break;
            }
            case 2: {
                this.screen.past ^= true;
                this.screen.selectedIndex = 0;
                this.screen.g();
                this.screen.surface.redraw();
                break;
            }
            case 3: {
                this.screen.shiftSelection(-1);
                break;
            }
            case 4: {
                this.screen.shiftSelection(1);
                break;
            }
            case 5: {
                this.screen.surface.redraw();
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
