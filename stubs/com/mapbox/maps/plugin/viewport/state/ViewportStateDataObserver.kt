// Stand-in for the Mapbox renderer (receives the camera a viewport state wants).
package com.mapbox.maps.plugin.viewport.state

import com.mapbox.maps.CameraOptions

fun interface ViewportStateDataObserver {
    fun onNewData(cameraOptions: CameraOptions): Boolean
}
