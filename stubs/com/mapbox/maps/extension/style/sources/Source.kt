// Stand-in for the Mapbox renderer (style sources).
package com.mapbox.maps.extension.style.sources

import com.mapbox.maps.MapboxStyleManager
import com.mapbox.maps.extension.style.StyleContract

abstract class Source(val sourceId: String, val type: String) : StyleContract.StyleSourceExtension {
    var attachedTo: MapboxStyleManager? = null

    override fun bindTo(delegate: MapboxStyleManager) {
        val result = delegate.addStyleSource(this)
        // A failed add throws IllegalStateException here; Mapbox's Source throws
        // MapboxStyleException.
        if (result.isError) throw IllegalStateException("Add source failed: " + result.error)
        delegate.changed()
    }
}

fun MapboxStyleManager.addSource(source: StyleContract.StyleSourceExtension) = source.bindTo(this)

inline fun <reified T : Source> MapboxStyleManager.getSourceAs(sourceId: String): T? = getSource(sourceId) as? T
