// Stand-in for the Mapbox renderer (com.mapbox.common.MovementModeObserver).
package com.mapbox.common;

public interface MovementModeObserver {
    void onMovementModeChanged(MovementInfo info);
}
