// Stand-in for the Mapbox renderer (why the viewport status changed).
package com.mapbox.maps.plugin.viewport.data

class ViewportStatusChangeReason(val reason: String) {
    override fun toString() = "ViewportStatusChangeReason($reason)"
}
