/*
 * Function0 command for ExitsScreen. It maps an action number to going back, opening the
 * selection, toggling the past flag, shifting the selection, or a redraw, and always returns Unit.
 */
package app.calsazo.car;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NavigationControlCommand implements Function0<Object> {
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
                this.screen.getScreenManager().pop();
                break;
            }
            case 1: {
                this.screen.openSelected();
                break;
            }
            case 2: {
                // Toggling past resets the selection to 0, so the selection never keeps an index
                // from before the toggle. invalidate rebuilds the template, and scheduleUpdate
                // redraws the surface.
                this.screen.setPast(!this.screen.getPast());
                this.screen.setSelectedIndex(0);
                this.screen.invalidate();
                this.screen.getSuperficie().scheduleUpdate();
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
            // Action 5 and every unlisted action do the same thing: schedule a surface update.
            case 5: {
                this.screen.getSuperficie().scheduleUpdate();
                break;
            }
            default: {
                this.screen.getSuperficie().scheduleUpdate();
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
