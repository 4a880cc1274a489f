/*
 * Receives Mapbox map loading errors and only logs their type and message as a warning, changing
 * no state.
 */
package app.calsazo.car

import android.util.Log
import com.mapbox.maps.MapLoadingError
import com.mapbox.maps.MapLoadingErrorCallback

/** Logs map loading errors (style, tiles); the dashboard is drawn regardless. */
class MapLoadingErrorListener : MapLoadingErrorCallback {
    override fun run(error: MapLoadingError) {
        Log.w("VeloraCar", "Map loading: ${error.type} ${error.message}")
    }
}
