// Stand-in for androidx.car.app.hardware.common.CarResultStub (car hardware, not in the served
// androidx.car.app 1.7.0 jar): i() delivers a value to one listener entry (listener -> executor).
package androidx.car.app.hardware.common;

import java.util.Map;
import java.util.concurrent.Executor;

public final class CarResultStub {
    private CarResultStub() {}

    @SuppressWarnings("unchecked")
    public static void i(Map.Entry<?, ?> entry, Object value) {
        OnCarDataAvailableListener<Object> listener = (OnCarDataAvailableListener<Object>) entry.getKey();
        ((Executor) entry.getValue()).execute(() -> listener.onCarDataAvailable(value));
    }
}
