// Stand-in for the Mapbox renderer (com.mapbox.maps.MapboxMap): loads a style object for a URI
// (no tiles: the style starts without base layers), keeps the camera, and asks its surface to
// repaint on every change.
package com.mapbox.maps

import android.os.Handler
import android.os.Looper
import com.mapbox.geojson.Point

fun interface Cancelable {
    fun cancel()
}

class MapLoadingError(val type: String, val message: String)

fun interface MapLoadingErrorCallback {
    fun run(error: MapLoadingError)
}

class MapboxMap(private val pixelRatio: Float, private val repaint: () -> Unit) {
    private val handler = Handler(Looper.getMainLooper())
    private var style: Style? = null
    private val loadingErrorCallbacks = ArrayList<MapLoadingErrorCallback>()
    /** Surface size in physical pixels. */
    var width = 0
        private set
    var height = 0
        private set

    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    var cameraState: CameraOptions = CameraOptions.Builder().center(Point.fromLngLat(0.0, 0.0)).zoom(0.0).bearing(0.0).pitch(0.0).build()
        private set

    fun getStyle(): Style? = style

    /** The style becomes current at once; [onLoaded] runs on the main thread afterwards. */
    fun loadStyle(styleUri: String, onLoaded: Style.OnStyleLoaded?) {
        if (!styleUri.startsWith("mapbox://") && !styleUri.startsWith("http") && !styleUri.startsWith("asset://")) {
            val error = MapLoadingError("style", "Invalid style URI: $styleUri")
            loadingErrorCallbacks.toList().forEach { it.run(error) }
            return
        }
        val loaded = Style(styleUri)
        loaded.onChange = repaint
        // getStyle() returns this style at once in the stub, while the load is still pending;
        // Mapbox's getStyle() gives null until the style has loaded.
        style = loaded
        handler.post {
            if (style === loaded) {
                onLoaded?.onStyleLoaded(loaded)
                repaint()
            }
        }
    }

    fun subscribeMapLoadingError(callback: MapLoadingErrorCallback): Cancelable {
        loadingErrorCallbacks.add(callback)
        return Cancelable { loadingErrorCallbacks.remove(callback) }
    }

    fun setCamera(options: CameraOptions) {
        cameraState = CameraOptions.Builder()
            .center(options.center ?: cameraState.center)
            .zoom(options.zoom ?: cameraState.zoom)
            .bearing(options.bearing ?: cameraState.bearing)
            .pitch(options.pitch ?: cameraState.pitch)
            .padding(options.padding ?: cameraState.padding)
            .build()
        repaint()
    }

    fun cameraForCoordinates(coordinates: List<Point>, padding: EdgeInsets, bearing: Double?, pitch: Double?): CameraOptions =
        Mercator.fit(coordinates, width / pixelRatio.toDouble(), height / pixelRatio.toDouble(), padding, bearing, pitch)
}
