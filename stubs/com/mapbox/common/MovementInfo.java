// Stand-in for the Mapbox renderer (com.mapbox.common.MovementInfo): detected movement mode.
package com.mapbox.common;

public final class MovementInfo {
    public final String mode;
    public final int confidence;

    public MovementInfo(String mode, int confidence) { this.mode = mode; this.confidence = confidence; }

    @Override public String toString() { return "MovementInfo(" + mode + ", " + confidence + ")"; }
}
