// Stand-in for the Mapbox renderer (com.mapbox.maps.Snapshotter): renders a plain bitmap of the
// size asked for (logical size x pixel ratio) with the stand-in painter, after letting the style
// listener add its layers; the result is delivered on the main thread.
package com.mapbox.maps

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import com.mapbox.bindgen.Expected
import com.mapbox.geojson.Point

class MapSnapshotOptions private constructor(val size: Size, val pixelRatio: Float) {
    class Builder {
        private var size = Size(512f, 512f)
        private var pixelRatio = 1f
        fun size(value: Size) = apply { size = value }
        fun pixelRatio(value: Float) = apply { pixelRatio = value }
        fun build() = MapSnapshotOptions(size, pixelRatio)
    }
}

class SnapshotOverlayOptions(val showLogo: Boolean, val showAttributes: Boolean)

fun interface SnapshotStyleListener {
    fun onDidFinishLoadingStyle(style: Style)
}

fun interface SnapshotResultCallback {
    fun onSnapshotResult(bitmap: Bitmap?, errorMessage: String?)
}

fun interface SnapshotOverlayCallback {
    fun onSnapshotOverlay(canvas: Canvas)
}

fun interface SnapshotCompleteCallback {
    fun run(expected: Expected<*, *>)
}

fun interface FeatureStateOperationCallback {
    fun run(expected: Expected<*, *>)
}

fun interface StylePackCallback {
    fun run(expected: Expected<*, *>)
}

fun interface QueryRenderedFeaturesCallback {
    fun run(expected: Expected<*, *>)
}

/**
 * overlayOptions is stored but never drawn here; Mapbox's Snapshotter draws its logo and
 * attribution onto the snapshot when showLogo or showAttributes is set.
 */
class Snapshotter(val context: Context, val options: MapSnapshotOptions, val overlayOptions: SnapshotOverlayOptions) {
    private val handler = Handler(Looper.getMainLooper())
    private var styleUri: String? = null
    private var camera: CameraOptions? = null
    private var styleListener: SnapshotStyleListener? = null
    private var destroyed = false

    fun setStyleUri(uri: String) { styleUri = uri }

    fun setCamera(options: CameraOptions) { camera = options }

    fun setStyleListener(listener: SnapshotStyleListener?) { styleListener = listener }

    fun cameraForCoordinates(coordinates: List<Point>, padding: EdgeInsets, bearing: Double?, pitch: Double?): CameraOptions =
        Mercator.fit(coordinates, options.size.width.toDouble(), options.size.height.toDouble(), padding, bearing, pitch)

    /** Draws the snapshot; [resultCallback] gets the bitmap, or null and the reason. */
    fun start(overlayCallback: SnapshotOverlayCallback?, resultCallback: SnapshotResultCallback) {
        handler.post {
            val expected: Expected<String, Bitmap> = try {
                Expected.ofValue(draw())
            } catch (e: Exception) {
                Expected.ofError(e.message ?: e.toString())
            }
            b(this, resultCallback, overlayCallback, expected)
        }
    }

    private fun draw(): Bitmap {
        check(!destroyed) { "Snapshotter destroyed" }
        val uri = styleUri ?: throw IllegalStateException("No style set")
        val style = Style(uri)
        // The listener runs on every start here, against a fresh Style built from the URI;
        // Mapbox's Snapshotter calls it once the style set through setStyleUri has loaded.
        styleListener?.onDidFinishLoadingStyle(style)
        val w = Math.round(options.size.width * options.pixelRatio)
        val h = Math.round(options.size.height * options.pixelRatio)
        require(w > 0 && h > 0) { "Invalid snapshot size ${w}x$h" }
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val cam = camera ?: CameraOptions.Builder().center(Point.fromLngLat(0.0, 0.0)).zoom(0.0).build()
        StandInPainter.paintMap(Canvas(bitmap), style, cam, w, h, options.pixelRatio)
        return bitmap
    }

    fun cancel() { destroyed = true }

    fun destroy() { destroyed = true; styleListener = null }

    companion object {
        /** Completes a snapshot: the overlay draws on the bitmap, then the result is handed on. */
        @JvmStatic
        fun b(snapshotter: Snapshotter?, resultCallback: SnapshotResultCallback?, overlayCallback: SnapshotOverlayCallback?, expected: Expected<*, *>) {
            if (expected.isValue) {
                val bitmap = expected.value as Bitmap
                overlayCallback?.onSnapshotOverlay(Canvas(bitmap))
                resultCallback?.onSnapshotResult(bitmap, null)
            } else {
                resultCallback?.onSnapshotResult(null, expected.error?.toString())
            }
        }
    }
}
