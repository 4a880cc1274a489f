// Stand-in for the Mapbox renderer (style layers): a layer keeps the properties its DSL sets; the
// stand-in painter reads them.
package com.mapbox.maps.extension.style.layers

import com.mapbox.maps.MapboxStyleManager
import com.mapbox.maps.extension.style.StyleContract
import com.mapbox.maps.extension.style.expressions.generated.Expression

abstract class Layer(val layerId: String, val sourceId: String, val type: String) : StyleContract.StyleLayerExtension {
    /** Property name to value (Int colour, Double, String, Expression, List). */
    val properties = LinkedHashMap<String, Any?>()
    var filter: Expression? = null
    var visibility: String = "visible"
    internal var attachedTo: MapboxStyleManager? = null

    override fun bindTo(delegate: MapboxStyleManager, above: String?) {
        val result = delegate.addStyleLayer(this, above)
        if (result.isError) throw IllegalStateException("Add layer failed: " + result.error)
        delegate.changed()
    }

    protected fun set(name: String, value: Any?) {
        // The value is only kept in this layer, so getStyleLayerProperty on the style does not see
        // it, unlike Mapbox, which writes the property to the style.
        properties[name] = value
        attachedTo?.changed()
    }
}

fun MapboxStyleManager.addLayer(layer: StyleContract.StyleLayerExtension) = layer.bindTo(this, null)

fun MapboxStyleManager.addLayerAbove(layer: StyleContract.StyleLayerExtension, above: String?) = layer.bindTo(this, above)

fun MapboxStyleManager.getLayer(layerId: String): Layer? = layers.firstOrNull { it.layerId == layerId }
