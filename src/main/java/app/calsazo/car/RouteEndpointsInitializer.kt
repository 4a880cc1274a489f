package app.calsazo.car

import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource

/** Inicio y fin del trazado, ambos en la misma fuente, marcados con "tipo".
 * `points` = pares `lat, lng`; `pointCount` = número de pares. */
class RouteEndpointsInitializer(
    val points: DoubleArray,
    val pointCount: Int,
) : (GeoJsonSource.Builder) -> Unit {
    /**
     * Needs pointCount of at least 1 and at least 2 × pointCount values.
     */
    override fun invoke(builder: GeoJsonSource.Builder) {
        val n = pointCount
        // fromLngLat takes longitude first, so index 1 is read before index 0.
        val inicio = Feature.fromGeometry(
            Point.fromLngLat(points[1], points[0]),
        )
        inicio.addStringProperty("tipo", "inizio")
        // Last pair: for pointCount 3, longitude is points[5] and latitude points[4]. With one
        // pair, start and end coincide.
        val fin = Feature.fromGeometry(
            Point.fromLngLat(points[n * 2 - 1], points[n * 2 - 2]),
        )
        fin.addStringProperty("tipo", "fine")
        builder.featureCollection(FeatureCollection.fromFeatures(arrayOf(fin, inicio).toList()))
    }
}
