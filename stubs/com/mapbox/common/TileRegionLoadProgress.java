// Stand-in for the Mapbox renderer (com.mapbox.common.TileRegionLoadProgress): progress of a tile-region job.
package com.mapbox.common;

public final class TileRegionLoadProgress {
    public final long completed;
    public final long required;

    public TileRegionLoadProgress(long completed, long required) { this.completed = completed; this.required = required; }

    @Override public String toString() { return "TileRegionLoadProgress(" + completed + "/" + required + ")"; }
}
