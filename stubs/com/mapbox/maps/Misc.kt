// Stand-in for the Mapbox renderer (logger and native map handle).
package com.mapbox.maps

import android.util.Log

object MapboxLogger {
    @JvmStatic fun logW(tag: String, message: String) { Log.w(tag, message) }
    @JvmStatic fun logE(tag: String, message: String) { Log.e(tag, message) }
    @JvmStatic fun logI(tag: String, message: String) { Log.i(tag, message) }
}

/** Handle of a native map; [a] asks it for a new frame. */
class NativeMapImpl(val map: MapboxMap) {
    var repaintRequests = 0
        private set

    companion object {
        @JvmStatic
        fun a(impl: NativeMapImpl) {
            impl.repaintRequests++
            impl.map.setCamera(impl.map.cameraState)
        }
    }
}
