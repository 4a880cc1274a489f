/*
 * Handles both buttons of ConsentScreen: it stores the user's answer as the screen result, then
 * pops the screen so the caller receives it.
 */
package app.calsazo.car;

import androidx.car.app.model.OnClickListener;

public final class ConsentClickHandler implements OnClickListener {
    public final int choice;
    public final ConsentScreen screen;

    public ConsentClickHandler(ConsentScreen consentScreen, int n) {
        this.choice = n;
        this.screen = consentScreen;
    }

    @Override
    public final void onClick() {
        // Choice 0 (Accetto) records TRUE. Every other choice, including 1 (Annulla), records
        // FALSE. setResult runs before pop so the value is in place when the screen leaves the
        // stack.
        switch (this.choice) {
            case 0: {
                this.screen.setResult(Boolean.TRUE);
                this.screen.getScreenManager().pop();
                return;
            }
            default:
                break;
        }
        this.screen.setResult(Boolean.FALSE);
        this.screen.getScreenManager().pop();
    }
}
