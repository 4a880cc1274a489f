package app.calsazo.car;

import com.mapbox.maps.threading.AnimationThreadController;

import functions.Producer;

public final class AnimationRunnable implements Runnable {
    public final int mode;
    public final Producer action;

    public AnimationRunnable(Producer producer, int n) {
        this.mode = n;
        this.action = producer;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                this.action.invoke();
                return;
            }
            case 1: {
                this.action.invoke();
                return;
            }
            case 2: {
                AnimationThreadController.b(this.action);
                return;
            }
            default:
                break;
        }
        AnimationThreadController.a(this.action);
    }
}
