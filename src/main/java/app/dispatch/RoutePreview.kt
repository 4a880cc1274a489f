package app.dispatch

import app.calsazo.car.MapMarker
import app.calsazo.car.MapLabel
import com.mapbox.geojson.Point

/**
 * A route shown as the car map's 2D preview: the selected track (`[lat, lng, …]`), the other
 * tracks, the markers, the side panel, and the points the camera frames (the track when empty).
 */
data class RoutePreview(
    val trackCoords: DoubleArray?,
    val otherTracks: List<DoubleArray> = emptyList(),
    val markers: List<MapMarker> = emptyList(),
    val labelStyle: MapLabel? = null,
    val fitPoints: List<Point> = emptyList(),
) {
    /** The route screen's spelling: its track, its end markers and its side panel. */
    constructor(coords: DoubleArray?, mapMarkers: List<MapMarker>, panel: MapLabel?) :
        this(coords, emptyList(), mapMarkers, panel)
}
