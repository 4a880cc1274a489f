// Stand-in for the Mapbox renderer (com.mapbox.common.movement.AndroidMovementMonitor): delivers a
// movement reading to an observer.
package com.mapbox.common.movement;

import com.mapbox.common.MovementInfo;
import com.mapbox.common.MovementModeObserver;

public final class AndroidMovementMonitor {
    private AndroidMovementMonitor() {}

    public static void a(MovementModeObserver observer, MovementInfo info) {
        observer.onMovementModeChanged(info);
    }
}
