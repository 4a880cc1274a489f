// Stand-in for the Mapbox renderer (GeoJSON source): holds the features the painter draws.
package com.mapbox.maps.extension.style.sources.generated

import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Geometry
import com.mapbox.maps.GeoJSONSourceData
import com.mapbox.maps.MapboxStyleManager
import com.mapbox.maps.extension.style.sources.Source
import java.util.Date

class GeoJsonSource private constructor(sourceId: String) : Source(sourceId, "geojson") {
    /** Current features; empty until data is set. */
    var features: List<Feature> = emptyList()
        private set
    /** When the data was last applied, set by [a]. */
    var updatedAt: Date? = null
        private set

    fun featureCollection(value: FeatureCollection): GeoJsonSource = apply { setData(value.features() ?: emptyList()) }

    fun geometry(value: Geometry): GeoJsonSource = apply { setData(listOf(Feature.fromGeometry(value))) }

    fun feature(value: Feature): GeoJsonSource = apply { setData(listOf(value)) }

    private fun setData(list: List<Feature>) {
        // The new features replace the old ones at once and the painter sees them on the next
        // repaint, whereas Mapbox parses GeoJSON data asynchronously.
        features = list
        attachedTo?.changed()
    }

    class Builder(val sourceId: String) {
        private val source = GeoJsonSource(sourceId)
        fun featureCollection(value: FeatureCollection) = apply { source.featureCollection(value) }
        fun geometry(value: Geometry) = apply { source.geometry(value) }
        fun feature(value: Feature) = apply { source.feature(value) }
        fun build(): GeoJsonSource = source
    }

    companion object {
        /** Marks the data of [source] (known to [style] as [dataId]) as applied at [time]. */
        @JvmStatic
        fun a(style: MapboxStyleManager, dataId: String, source: GeoJsonSource, time: Date) {
            source.updatedAt = time
            style.changed()
        }

        /** Applies [data] to [source] in [style]. */
        @JvmStatic
        fun b(style: MapboxStyleManager, source: GeoJsonSource, dataId: String, data: GeoJSONSourceData) {
            when (val d = data.data) {
                is FeatureCollection -> source.featureCollection(d)
                is Feature -> source.feature(d)
                is Geometry -> source.geometry(d)
                is List<*> -> source.setData(d.filterIsInstance<Feature>())
                else -> throw IllegalArgumentException("GeoJSON data $dataId: ${d.javaClass}")
            }
            a(style, dataId, source, Date())
        }
    }
}

fun geoJsonSource(id: String, block: GeoJsonSource.Builder.() -> Any? = {}): GeoJsonSource =
    GeoJsonSource.Builder(id).also { it.block() }.build()
