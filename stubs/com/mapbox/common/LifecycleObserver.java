// Stand-in for the Mapbox renderer (com.mapbox.common.LifecycleObserver): app lifecycle listener.
package com.mapbox.common;

public interface LifecycleObserver {
    void onLifecycleStateChanged(LifecycleState state);
    void onMonitoringStateChanged(LifecycleMonitoringState state, String error);
}
