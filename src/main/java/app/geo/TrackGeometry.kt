package app.geo

import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import geo.PointUtils

/** GeoJSON for the track sources of the car map. */
object TrackGeometry {
    /** One line feature per `[lat, lng, …]` track; tracks with fewer than two points are left out. */
    @JvmStatic
    fun geoFeatures(tracks: List<DoubleArray>): FeatureCollection =
        FeatureCollection.fromFeatures(
            tracks.filter { it.size >= 4 }
                .map { Feature.fromGeometry(LineString.fromLngLats(PointUtils.toPoints(it))) },
        )
}
