// Stand-in for the Mapbox renderer (com.mapbox.common.LifecycleMonitorAndroid): notifies one
// registered observer (the map entry's key) of a lifecycle or monitoring change.
package com.mapbox.common;

import java.util.Map;

public final class LifecycleMonitorAndroid {
    private LifecycleMonitorAndroid() {}

    public static void b(Map.Entry<?, ?> entry, LifecycleState state) {
        ((LifecycleObserver) entry.getKey()).onLifecycleStateChanged(state);
    }

    public static void d(Map.Entry<?, ?> entry, LifecycleMonitoringState state, String error) {
        ((LifecycleObserver) entry.getKey()).onMonitoringStateChanged(state, error);
    }
}
