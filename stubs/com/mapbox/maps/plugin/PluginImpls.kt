// Stand-in for the Mapbox renderer (gesture, indoor-selector and scale-bar plugin views).
package com.mapbox.maps.plugin.gestures

/** The gestures plugin; [a] ends a running gesture. */
class GesturesPluginImpl {
    var gestureInProgress = false

    companion object {
        @JvmStatic
        fun a(plugin: GesturesPluginImpl) { plugin.gestureInProgress = false }
    }
}
