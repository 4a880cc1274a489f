/*
 * Wraps a Kotlin no-argument function as a Runnable, and on run picks by an integer mode how to
 * run it: directly, or through one of two AnimationThreadController entry points.
 */
package app.calsazo.car;

import com.mapbox.maps.threading.AnimationThreadController;

import kotlin.jvm.functions.Function0;

public final class AnimationRunnable implements Runnable {
    public final int mode;
    public final Function0<?> action;

    public AnimationRunnable(Function0<?> producer, int n) {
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
            // Mode 2 goes to b. Every mode other than 0, 1 and 2 falls through to a.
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
