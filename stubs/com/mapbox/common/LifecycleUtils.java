// Stand-in for the Mapbox renderer (com.mapbox.common.LifecycleUtils): hands a state to a callback.
package com.mapbox.common;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LifecycleUtils {
    private LifecycleUtils() {}

    public static void c(Function1<? super LifecycleState, Unit> callback, LifecycleState state) {
        callback.invoke(state);
    }
}
