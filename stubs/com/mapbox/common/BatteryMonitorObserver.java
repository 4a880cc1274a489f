// Stand-in for the Mapbox renderer (com.mapbox.common.BatteryMonitorObserver).
package com.mapbox.common;

import com.mapbox.bindgen.Expected;

public interface BatteryMonitorObserver {
    void onBatteryStateChanged(Expected<?, ?> state);
}
