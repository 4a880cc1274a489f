/*
 * One click listener class serves three screens: kind decides how target is cast and what a tap
 * does.
 */
package app.calsazo.car;

import androidx.car.app.model.OnClickListener;

import app.camera.StyleLambda;

public final class MultiActionClickHandler implements OnClickListener {
    public final int kind;
    public final Object target;

    public MultiActionClickHandler(int n, Object object) {
        this.kind = n;
        this.target = object;
    }

    @Override
    public final void onClick() {
        switch (this.kind) {
            case 0: {
                RouteNavigationScreen screen = (RouteNavigationScreen) this.target;
                // Kind 0 re-sends the request with the screen's registra and traccia values,
                // choosing "vicino" when mode is 1 and "inizio" otherwise.
                screen.sessionHandler.sendRequest(screen.registra, false, screen.traccia, screen.mode == 1 ? "vicino" : "inizio");
                return;
            }
            case 1: {
                PairingStep step = (PairingStep) this.target;
                // Kind 1 forwards the pairing step to the shared camera action handler and does
                // nothing when none is set.
                StyleLambda listener = CameraState.cameraActionHandler;
                if (listener != null) {
                    listener.invoke(step);
                }
                return;
            }
            // Any other kind casts target to ExitScreen and pops it. A target of the wrong type
            // for its kind fails with ClassCastException on click.
            default:
                break;
        }
        ((ExitScreen) this.target).getScreenManager().pop();
    }
}
