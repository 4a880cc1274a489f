package app.calsazo.car

import android.util.Log
import com.mapbox.maps.Style

/** Sets up the route layers once the style loads, if the controller is open and the style is still the expected one. */
class StyleLoadedListener(
    val layerManager: MapController,
    val expectedKey: Boolean
) : Style.OnStyleLoaded {
    override fun onStyleLoaded(style: Style) {
        // A callback for a style requested under a different night mode, or one arriving after
        // close, is ignored.
        if (layerManager.closed || layerManager.lastNightMode != expectedKey) return
        // A style-layer failure must not block the loaded callback.
        try {
            layerManager.setupStyle(style)
        } catch (e: Exception) {
            Log.w("RidesCar", "Route layers: $e")
        }
        // The flag is set and the listener notified even when layer setup fails.
        layerManager.styleLoaded = true
        layerManager.listener()
    }
}
