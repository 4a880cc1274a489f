package app.calsazo.car;

import androidx.car.app.model.OnClickListener;

import events.StepListener;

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
                screen.sessionHandler.sendRequest(screen.enabled, false, screen.label, screen.mode == 1 ? "vicino" : "inizio");
                return;
            }
            case 1: {
                PairingStep step = (PairingStep) this.target;
                androidx.lifecycle.D_2 liveState = SessionState.liveState;
                StepListener listener = SessionState.stepListener;
                if (listener != null) {
                    listener.invoke(step);
                }
                return;
            }
            default:
                break;
        }
        ((ExitScreen) this.target).f().a();
    }
}
