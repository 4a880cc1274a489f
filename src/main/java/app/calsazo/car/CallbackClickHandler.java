/*
 * Click listener that runs a stored no-argument callback each time it is tapped.
 */
package app.calsazo.car;

import androidx.car.app.model.OnClickListener;

import kotlin.jvm.functions.Function0;

public final class CallbackClickHandler implements OnClickListener {
    public final int variant;
    public final Function0<?> callback;

    public CallbackClickHandler(Function0<?> producer, int n2) {
        this.variant = n2;
        this.callback = producer;
    }

    @Override
    public final void onClick() {
        // All three paths invoke the callback the same way, so the value passed as variant has no
        // effect on what a click does.
        switch (variant) {
            case 0: {
                this.callback.invoke();
                return;
            }
            case 1: {
                this.callback.invoke();
                return;
            }
            default:
                break;
        }
        this.callback.invoke();
    }
}
