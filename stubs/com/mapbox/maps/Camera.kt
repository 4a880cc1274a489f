// Stand-in for the Mapbox renderer (com.mapbox.maps camera types): camera options, insets, sizes,
// and the Web Mercator maths that fits a camera to a set of points.
package com.mapbox.maps

import com.mapbox.geojson.Point
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.tan

data class EdgeInsets(val top: Double, val left: Double, val bottom: Double, val right: Double)

data class Size(val width: Float, val height: Float)

/**
 * This stub has no anchor, which Mapbox's CameraOptions carries alongside center, padding, zoom,
 * bearing and pitch.
 */
class CameraOptions private constructor(
    val center: Point?,
    val zoom: Double?,
    val bearing: Double?,
    val pitch: Double?,
    val padding: EdgeInsets?,
) {
    fun toBuilder(): Builder = Builder().center(center).zoom(zoom).bearing(bearing).pitch(pitch).padding(padding)

    override fun toString(): String = "CameraOptions(center=$center, zoom=$zoom, bearing=$bearing, pitch=$pitch, padding=$padding)"

    class Builder {
        private var center: Point? = null
        private var zoom: Double? = null
        private var bearing: Double? = null
        private var pitch: Double? = null
        private var padding: EdgeInsets? = null
        fun center(value: Point?) = apply { center = value }
        fun zoom(value: Double?) = apply { zoom = value }
        fun bearing(value: Double?) = apply { bearing = value }
        fun pitch(value: Double?) = apply { pitch = value }
        fun padding(value: EdgeInsets?) = apply { padding = value }
        fun build() = CameraOptions(center, zoom, bearing, pitch, padding)
    }
}

/** Web Mercator in world units: x and y run 0..1, the world is 512 logical px wide at zoom 0. */
object Mercator {
    const val TILE = 512.0

    fun x(lng: Double) = (lng + 180.0) / 360.0

    fun y(lat: Double): Double {
        val r = Math.toRadians(lat.coerceIn(-85.05112878, 85.05112878))
        return (1.0 - ln(tan(r) + 1.0 / kotlin.math.cos(r)) / PI) / 2.0
    }

    fun lng(x: Double) = x * 360.0 - 180.0

    fun lat(y: Double) = Math.toDegrees(atan(kotlin.math.sinh(PI * (1 - 2 * y))))

    /**
     * The camera that shows every point inside a [width] x [height] logical viewport less
     * [padding]; bearing and pitch are passed through.
     */
    fun fit(points: List<Point>, width: Double, height: Double, padding: EdgeInsets, bearing: Double?, pitch: Double?): CameraOptions {
        if (points.isEmpty()) return CameraOptions.Builder().bearing(bearing).pitch(pitch).padding(padding).build()
        var minX = Double.MAX_VALUE; var maxX = -Double.MAX_VALUE
        var minY = Double.MAX_VALUE; var maxY = -Double.MAX_VALUE
        for (p in points) {
            val px = x(p.longitude()); val py = y(p.latitude())
            minX = min(minX, px); maxX = max(maxX, px); minY = min(minY, py); maxY = max(maxY, py)
        }
        val availW = max(1.0, width - padding.left - padding.right)
        val availH = max(1.0, height - padding.top - padding.bottom)
        val spanX = maxX - minX
        val spanY = maxY - minY
        // The zoom fits a north-up, unpitched view and is capped at 20; bearing and pitch only
        // pass through, whereas Mapbox's cameraForCoordinates fits the points with them applied.
        val zoom = if (spanX <= 0.0 && spanY <= 0.0) 20.0
        else min(20.0, max(0.0, log2(min(if (spanX > 0) availW / (spanX * TILE) else Double.MAX_VALUE,
            if (spanY > 0) availH / (spanY * TILE) else Double.MAX_VALUE))))
        val center = Point.fromLngLat(lng((minX + maxX) / 2), lat((minY + maxY) / 2))
        return CameraOptions.Builder().center(center).zoom(zoom).bearing(bearing ?: 0.0).pitch(pitch ?: 0.0).padding(padding).build()
    }
}
