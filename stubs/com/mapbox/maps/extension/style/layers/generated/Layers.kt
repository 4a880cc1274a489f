// Stand-in for the Mapbox renderer (line and circle layers with their DSLs).
package com.mapbox.maps.extension.style.layers.generated

import android.graphics.Color
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin

interface LineLayerDsl {
    fun lineColor(color: String): LineLayer
    fun lineColor(color: Int): LineLayer
    fun lineWidth(width: Double): LineLayer
    fun lineOpacity(opacity: Double): LineLayer
    fun lineCap(cap: LineCap): LineLayer
    fun lineJoin(join: LineJoin): LineLayer
    fun lineDasharray(dashes: List<Double>): LineLayer
    fun filter(filter: Expression): LineLayer
}

interface CircleLayerDsl {
    fun circleRadius(radius: Double): CircleLayer
    fun circleColor(color: String): CircleLayer
    fun circleColor(color: Int): CircleLayer
    fun circleColor(color: Expression): CircleLayer
    fun circleOpacity(opacity: Double): CircleLayer
    fun circleStrokeColor(color: String): CircleLayer
    fun circleStrokeColor(color: Int): CircleLayer
    fun circleStrokeWidth(width: Double): CircleLayer
    fun filter(filter: Expression): CircleLayer
}

class LineLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId, "line"), LineLayerDsl {
    /**
     * Color.parseColor accepts only #RRGGBB, #AARRGGBB and a few colour names and throws on other
     * strings such as rgba(...), which Mapbox accepts as CSS colours.
     */
    override fun lineColor(color: String) = apply { set("line-color", Color.parseColor(color)) }
    override fun lineColor(color: Int) = apply { set("line-color", color) }
    override fun lineWidth(width: Double) = apply { set("line-width", width) }
    override fun lineOpacity(opacity: Double) = apply { set("line-opacity", opacity) }
    override fun lineCap(cap: LineCap) = apply { set("line-cap", cap) }
    override fun lineJoin(join: LineJoin) = apply { set("line-join", join) }
    override fun lineDasharray(dashes: List<Double>) = apply { set("line-dasharray", dashes) }
    /**
     * Unlike the other setters, this one does not call changed(), so a new filter on an attached
     * layer is not drawn until some other change repaints, whereas Mapbox applies it at once.
     */
    override fun filter(filter: Expression) = apply { this.filter = filter }
}

class CircleLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId, "circle"), CircleLayerDsl {
    override fun circleRadius(radius: Double) = apply { set("circle-radius", radius) }
    override fun circleColor(color: String) = apply { set("circle-color", Color.parseColor(color)) }
    override fun circleColor(color: Int) = apply { set("circle-color", color) }
    override fun circleColor(color: Expression) = apply { set("circle-color", color) }
    override fun circleOpacity(opacity: Double) = apply { set("circle-opacity", opacity) }
    override fun circleStrokeColor(color: String) = apply { set("circle-stroke-color", Color.parseColor(color)) }
    override fun circleStrokeColor(color: Int) = apply { set("circle-stroke-color", color) }
    override fun circleStrokeWidth(width: Double) = apply { set("circle-stroke-width", width) }
    override fun filter(filter: Expression) = apply { this.filter = filter }
}

/** The block's result is ignored (the app passes both DSL lambdas and its merged `(Any?) -> Any?` lambdas). */
fun lineLayer(layerId: String, sourceId: String, block: LineLayerDsl.() -> Any?): LineLayer =
    LineLayer(layerId, sourceId).also { it.block() }

fun circleLayer(layerId: String, sourceId: String, block: CircleLayerDsl.() -> Any?): CircleLayer =
    CircleLayer(layerId, sourceId).also { it.block() }
