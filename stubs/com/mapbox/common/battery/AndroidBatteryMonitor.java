// Stand-in for the Mapbox renderer (com.mapbox.common.battery.AndroidBatteryMonitor): delivers a
// battery reading (or its error) to an observer.
package com.mapbox.common.battery;

import com.mapbox.bindgen.Expected;
import com.mapbox.common.BatteryMonitorObserver;

public final class AndroidBatteryMonitor {
    private AndroidBatteryMonitor() {}

    public static void a(BatteryMonitorObserver observer, Expected<?, ?> state) {
        observer.onBatteryStateChanged(state);
    }
}
