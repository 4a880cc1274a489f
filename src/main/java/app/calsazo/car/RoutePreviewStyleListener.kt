/*
 * Once a snapshot's style finishes loading, adds the preview layers for the request's points. Any
 * exception is logged as a warning and does not escape the callback.
 */
package app.calsazo.car

import android.util.Log
import com.mapbox.maps.SnapshotStyleListener
import com.mapbox.maps.Style

class RoutePreviewStyleListener(val request: RouteSnapshotRequest) :
    SnapshotStyleListener {
    override fun onDidFinishLoadingStyle(style: Style) {
        try {
            RoutePreviewRenderer.addPreviewLayers(style, request.punti)
        } catch (e: Exception) {
            Log.w("RidersCar", "Route on the preview: $e")
        }
    }
}
