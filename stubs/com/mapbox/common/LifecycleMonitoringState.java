// Stand-in for the Mapbox renderer (com.mapbox.common.LifecycleMonitoringState).
package com.mapbox.common;

public enum LifecycleMonitoringState { START_MONITORING, STOP_MONITORING, FAILED }
