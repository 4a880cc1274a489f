// Stand-in for the Mapbox renderer (com.mapbox.common.LifecycleState).
package com.mapbox.common;

public enum LifecycleState { STARTED, STOPPED, SUSPENDED, UNKNOWN }
