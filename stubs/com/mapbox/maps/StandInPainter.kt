// Stand-in for the Mapbox renderer: paints what the stand-in knows of a map (a plain background,
// the GeoJSON line and circle layers of the style, seen straight down through the camera) and then
// the bitmap widgets. There are no base-map tiles.
package com.mapbox.maps

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import com.mapbox.geojson.Feature
import com.mapbox.geojson.LineString
import com.mapbox.geojson.MultiLineString
import com.mapbox.geojson.Point
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.renderer.widget.BitmapWidget
import com.mapbox.maps.renderer.widget.WidgetPosition
import kotlin.math.pow

object StandInPainter {
    const val DAY_BACKGROUND = 0xFFE8E6E0.toInt()
    const val NIGHT_BACKGROUND = 0xFF1B1F24.toInt()

    @JvmStatic
    fun paintMap(canvas: Canvas, style: MapboxStyleManager?, camera: CameraOptions, width: Int, height: Int, pixelRatio: Float) {
        canvas.drawColor(if (style is Style && style.isNight) NIGHT_BACKGROUND else DAY_BACKGROUND)
        if (style == null) return
        val center = camera.center ?: return
        // The camera's bearing and pitch are never read, so unlike Mapbox the map here is never
        // rotated or tilted; only center, zoom and padding place the points.
        val scale = Mercator.TILE * 2.0.pow(camera.zoom ?: 0.0) * pixelRatio
        val pad = camera.padding ?: EdgeInsets(0.0, 0.0, 0.0, 0.0)
        val cx = (pad.left * pixelRatio + (width - (pad.left + pad.right) * pixelRatio) / 2.0)
        val cy = (pad.top * pixelRatio + (height - (pad.top + pad.bottom) * pixelRatio) / 2.0)
        val mx = Mercator.x(center.longitude())
        val my = Mercator.y(center.latitude())
        fun px(p: Point) = (cx + (Mercator.x(p.longitude()) - mx) * scale).toFloat()
        fun py(p: Point) = (cy + (Mercator.y(p.latitude()) - my) * scale).toFloat()
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        for (layer in style.layers) {
            // Of the properties set through setStyleLayerProperty, only visibility counts here;
            // any other value set that way leaves the drawing unchanged, whereas Mapbox applies it
            // to the layer.
            if (!style.isVisible(layer)) continue
            val source = style.sources[layer.sourceId] as? GeoJsonSource ?: continue
            for (feature in source.features) {
                if (!passes(layer, feature)) continue
                // Layer types other than line and circle draw nothing here, though Mapbox renders
                // them.
                when (layer.type) {
                    "line" -> {
                        val lines = when (val g = feature.geometry()) {
                            is LineString -> listOf(g.coordinates())
                            is MultiLineString -> g.coordinates()
                            else -> emptyList()
                        }
                        paint.style = Paint.Style.STROKE
                        paint.color = colour(layer, "line-color", feature, Color.BLACK)
                        paint.alpha = ((layer.properties["line-opacity"] as? Double ?: 1.0) * 255).toInt()
                        paint.strokeWidth = ((layer.properties["line-width"] as? Double ?: 1.0) * pixelRatio).toFloat()
                        // The stored line-join and line-dasharray are never read, so every line is
                        // drawn solid, and a square cap is drawn as butt, unlike Mapbox.
                        paint.strokeCap = if (layer.properties["line-cap"]?.toString()?.contains("round") == true) Paint.Cap.ROUND else Paint.Cap.BUTT
                        for (line in lines) {
                            if (line.isEmpty()) continue
                            val path = Path()
                            path.moveTo(px(line[0]), py(line[0]))
                            for (i in 1 until line.size) path.lineTo(px(line[i]), py(line[i]))
                            canvas.drawPath(path, paint)
                        }
                    }
                    "circle" -> {
                        val p = feature.geometry() as? Point ?: continue
                        val r = ((layer.properties["circle-radius"] as? Double ?: 5.0) * pixelRatio).toFloat()
                        paint.style = Paint.Style.FILL
                        paint.color = colour(layer, "circle-color", feature, Color.BLACK)
                        paint.alpha = ((layer.properties["circle-opacity"] as? Double ?: 1.0) * 255).toInt()
                        canvas.drawCircle(px(p), py(p), r, paint)
                        val sw = (layer.properties["circle-stroke-width"] as? Double ?: 0.0) * pixelRatio
                        if (sw > 0) {
                            paint.style = Paint.Style.STROKE
                            paint.strokeWidth = sw.toFloat()
                            paint.color = colour(layer, "circle-stroke-color", feature, Color.BLACK)
                            canvas.drawCircle(px(p), py(p), r, paint)
                        }
                    }
                }
            }
        }
    }

    @JvmStatic
    fun paintWidgets(canvas: Canvas, widgets: List<BitmapWidget>, width: Int, height: Int) {
        for (w in widgets) {
            val bmp = w.bitmap
            val pos = w.position
            val x = when (pos.horizontalAlignment) {
                WidgetPosition.Horizontal.LEFT -> pos.offsetX
                WidgetPosition.Horizontal.CENTER -> (width - bmp.width) / 2f + pos.offsetX
                else -> width - bmp.width - pos.offsetX
            }
            val y = when (pos.verticalAlignment) {
                WidgetPosition.Vertical.TOP -> pos.offsetY
                WidgetPosition.Vertical.CENTER -> (height - bmp.height) / 2f + pos.offsetY
                else -> height - bmp.height - pos.offsetY
            }
            canvas.drawBitmap(bmp, x, y, null)
        }
    }

    private fun passes(layer: Layer, feature: Feature): Boolean =
        layer.filter?.evaluate(feature.properties()) != false

    private fun colour(layer: Layer, name: String, feature: Feature, fallback: Int): Int =
        when (val v = layer.properties[name]) {
            is Int -> v
            is Expression -> v.evaluate(feature.properties()) as? Int ?: fallback
            else -> fallback
        }
}
