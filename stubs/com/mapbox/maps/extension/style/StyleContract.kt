// Stand-in for the Mapbox renderer (com.mapbox.maps.extension.style.StyleContract): what can be
// bound into a style.
package com.mapbox.maps.extension.style

import com.mapbox.maps.MapboxStyleManager

interface StyleContract {
    interface StyleLayerExtension {
        /**
         * Takes an anchor layer id here, where Mapbox takes a LayerPosition.
         */
        fun bindTo(delegate: MapboxStyleManager, above: String? = null)
    }

    interface StyleSourceExtension {
        fun bindTo(delegate: MapboxStyleManager)
    }
}
