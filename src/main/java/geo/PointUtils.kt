package geo

import com.mapbox.geojson.Point

/** Converts the app's flat `[lat, lng, lat, lng, …]` arrays into map points. */
object PointUtils {
    /** One point per pair; an odd trailing value is ignored. */
    @JvmStatic
    fun toPoints(latLng: DoubleArray): List<Point> =
        List(latLng.size / 2) { i -> Point.fromLngLat(latLng[i * 2 + 1], latLng[i * 2]) }
}
