package app.bridge

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Distanze geografiche (formula haversine). Pure math, nessuna dipendenza
 * Android.
 */
object GeoDistance {

    /**
     * This is the mean Earth radius; results scale linearly with it.
     */
    private const val EARTH_RADIUS_M = 6_371_000.0

    /**
     * Distanza in metri tra due coordinate (gradi), formula haversine.
     */
    fun haversineMeters(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
            sin(dLon / 2) * sin(dLon / 2)
        // Rounding can push a slightly outside 0..1, where sqrt or asin would give NaN.
        val c = 2 * asin(sqrt(a.coerceIn(0.0, 1.0)))
        return EARTH_RADIUS_M * c
    }

    /**
     * Lunghezza in metri di un corridoio denso alternato: array `[lat0, lng0,
     * lat1, lng1, ...]` in gradi. Zero se ha meno di 2 punti.
     */
    fun pathLength(points: DoubleArray): Double {
        var meters = 0.0
        var i = 2
        // A trailing odd value is ignored. Each step adds the leg from the previous pair to the
        // current one.
        while (i + 1 < points.size) {
            meters += haversineMeters(points[i - 2], points[i - 1], points[i], points[i + 1])
            i += 2
        }
        return meters
    }
}
