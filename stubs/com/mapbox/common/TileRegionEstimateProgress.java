// Stand-in for the Mapbox renderer (com.mapbox.common.TileRegionEstimateProgress): progress of a tile-region job.
package com.mapbox.common;

public final class TileRegionEstimateProgress {
    public final long completed;
    public final long required;

    public TileRegionEstimateProgress(long completed, long required) { this.completed = completed; this.required = required; }

    @Override public String toString() { return "TileRegionEstimateProgress(" + completed + "/" + required + ")"; }
}
