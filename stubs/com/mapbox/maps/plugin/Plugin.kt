// Stand-in for the Mapbox renderer (map plugins by id).
package com.mapbox.maps.plugin

sealed class Plugin(val id: String) {
    class Mapbox(id: String) : Plugin(id)
    class Custom(id: String, val instance: Any) : Plugin(id)
}
