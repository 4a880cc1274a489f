/*
 * Click listener for StopRideScreen. Action 0 stops the ride through a timed Flutter call, and any
 * other action just pops the screen.
 */
package app.calsazo.car;

import android.os.Handler;

import androidx.car.app.model.OnClickListener;

public final class StopTurnClickHandler implements OnClickListener {
    public final int action;
    public final StopRideScreen screen;

    public StopTurnClickHandler(StopRideScreen stopRideScreen, int n) {
        this.action = n;
        this.screen = stopRideScreen;
    }

    @Override
    public final void onClick() {
        switch (this.action) {
            case 0:
                break;
            default: {
                this.screen.getScreenManager().pop();
                return;
            }
        }
        // The saving flag makes repeated taps do nothing while a stop is under way. invalidate
        // lets the screen redraw with the flag set.
        if (this.screen.saving) return;
        this.screen.saving = true;
        this.screen.invalidate();
        Handler mainHandler = FlutterEngineHolder.mainHandler;
        // fermaGiro is invoked with no arguments and a 60_000 ms (one minute) timeout, and two
        // StopRideHandler variants, 0 and 1, receive the outcome.
        FlutterEngineHolder.invokeWithTimeout(
                "fermaGiro",
                null,
                new StopRideHandler(this.screen, 0),
                new StopRideHandler(this.screen, 1),
                60_000L
        );
    }
}
