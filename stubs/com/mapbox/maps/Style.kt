// Stand-in for the Mapbox renderer (com.mapbox.maps style model): a style holds GeoJSON sources and
// an ordered list of layers; setting a property or source data just stores it for the painter.
package com.mapbox.maps

import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.Value
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.sources.Source

/** Id and type ("line", "circle", ...) of one style layer, bottom to top. */
data class StyleObjectInfo(val id: String, val type: String)

/** Nothing, for Expected results that carry no value. */
object None

open class MapboxStyleManager(val styleURI: String) {
    internal val sources = LinkedHashMap<String, Source>()
    internal val layers = ArrayList<Layer>()
    /** Layer properties set through setStyleLayerProperty, by layer id then name. */
    internal val layerProperties = HashMap<String, HashMap<String, Value>>()

    val styleLayers: List<StyleObjectInfo>
        get() = layers.map { StyleObjectInfo(it.layerId, it.type) }

    val styleSources: List<StyleObjectInfo>
        get() = sources.values.map { StyleObjectInfo(it.sourceId, it.type) }

    fun styleLayerExists(layerId: String) = layers.any { it.layerId == layerId }

    fun styleSourceExists(sourceId: String) = sources.containsKey(sourceId)

    fun setStyleLayerProperty(layerId: String, property: String, value: Value): Expected<String, None> {
        if (!styleLayerExists(layerId)) return Expected.ofError("Layer $layerId is not in the style")
        layerProperties.getOrPut(layerId) { HashMap() }[property] = value
        return Expected.ofValue(None)
    }

    /**
     * Only values stored through setStyleLayerProperty come back, and null when none is, whereas
     * Mapbox returns a StylePropertyValue holding the layer's current or default value.
     */
    fun getStyleLayerProperty(layerId: String, property: String): Value? = layerProperties[layerId]?.get(property)

    fun getSource(sourceId: String): Source? = sources[sourceId]

    fun addStyleSource(source: Source): Expected<String, None> {
        if (sources.containsKey(source.sourceId)) return Expected.ofError("Source ${source.sourceId} already exists")
        sources[source.sourceId] = source
        source.attachedTo = this
        return Expected.ofValue(None)
    }

    /** Adds [layer] above [above] (null: on top); fails for a duplicate id or an unknown anchor. */
    fun addStyleLayer(layer: Layer, above: String?): Expected<String, None> {
        if (styleLayerExists(layer.layerId)) return Expected.ofError("Layer ${layer.layerId} already exists")
        if (above == null) {
            layers.add(layer)
        } else {
            val i = layers.indexOfFirst { it.layerId == above }
            if (i < 0) return Expected.ofError("Layer $above is not in the style")
            layers.add(i + 1, layer)
        }
        layer.attachedTo = this
        return Expected.ofValue(None)
    }

    fun isVisible(layer: Layer): Boolean =
        layerProperties[layer.layerId]?.get("visibility")?.contents != "none" && layer.visibility != "none"

    internal var onChange: (() -> Unit)? = null

    internal fun changed() { onChange?.invoke() }
}

class Style(styleURI: String) : MapboxStyleManager(styleURI) {
    fun interface OnStyleLoaded {
        fun onStyleLoaded(style: Style)
    }

    /** True for the night navigation style, which the painter draws dark. */
    val isNight: Boolean get() = styleURI.contains("night")

    companion object {
        const val MAPBOX_STREETS = "mapbox://styles/mapbox/streets-v12"
    }
}

class StylePack(val styleURI: String, val completedResourceCount: Long, val requiredResourceCount: Long)

class StylePackLoadProgress(val completedResourceCount: Long, val requiredResourceCount: Long)

/** A style value with its kind (constant, expression, transition, undefined). */
class StylePropertyValue(val value: Value, val kind: String)

/** Data for a GeoJSON source: a feature collection or a single geometry. */
class GeoJSONSourceData(val data: Any)
