/*
 * On a renderer setup failure, logs the error, sets rendererFailed on the controller, then calls
 * its listener, which therefore already sees the flag.
 */
package app.calsazo.car

import android.util.Log
import com.mapbox.maps.renderer.RendererError
import com.mapbox.maps.renderer.RendererSetupErrorListener

/** Marks the map's renderer as failed, so the car screen keeps to the flat dashboard. */
class RendererErrorListener(val controller: MapController) : RendererSetupErrorListener {
    override fun onError(error: RendererError) {
        Log.w("VeloraCar", "Map renderer: $error")
        controller.rendererFailed = true
        controller.listener()
    }
}
