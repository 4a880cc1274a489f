/*
 * Runs one of several deferred jobs chosen by kind, each unpacking the four constructor arguments
 * into its own types. Kind 0 ends a BLE scan and posts the found devices. Kind 1 downloads,
 * downsamples and caches one poster for PosterCache and counts down its batch. Kind 2 destroys a
 * snapshotter before passing its bitmap on. Kind 3 dispatches a car host call only when the
 * lifecycle is at least created. Kinds 4 to 8 forward their arguments to other calls. Kind 9, kind
 * 10 and every other kind relay a capture completion, progress or failure to a CaptureHolder's
 * callback.
 */
package app.camera

import android.bluetooth.le.BluetoothLeScanner
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.os.SystemClock
import android.util.Log
import androidx.car.app.IOnDoneCallback
import androidx.car.app.utils.RemoteUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import app.bluetooth.scan.ScanResultHandler
import app.bluetooth.scan.ScanTask
import app.capture.CaptureHolder
import app.calsazo.car.AnimationRunnable
import app.calsazo.car.PosterCache
import app.calsazo.car.RouteSnapshotRequest
import app.calsazo.car.RoutePreviewRenderer
import com.mapbox.bindgen.Expected
import com.mapbox.maps.GeoJSONSourceData
import com.mapbox.maps.MapboxStyleManager
import com.mapbox.maps.Snapshotter
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.mapbox_maps.offline.OfflineController
import com.mapbox.maps.plugin.viewport.ViewportPluginImpl
import com.mapbox.maps.plugin.viewport.ViewportStatus
import com.mapbox.maps.plugin.viewport.ViewportStatusObserver
import com.mapbox.maps.plugin.viewport.data.ViewportStatusChangeReason
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger

/**
 * The four untyped arguments are cast per kind; passing the wrong type throws ClassCastException
 * at run time.
 */
class FourArgDispatchRunnable(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
        0 -> {
            val scanner = first as BluetoothLeScanner
            val callback = second as BleScanCallback
            @Suppress("UNCHECKED_CAST")
            val found = third as MutableMap<String, FoundDevice>
            val onResult = fourth as ScanResultHandler
            // A failing stopScan is ignored so the results are still delivered.
            try {
                scanner.stopScan(callback)
            } catch (_: Exception) {
            }
            // Sorted by ascending RSSI, weakest first: -80 comes before -40. The list is handed
            // over on the main handler.
            val list = found.values.sortedBy { it.rssi }
            // sortedBy returns a new list, so later changes to found do not alter what is posted.
            CameraController.mainHandler.post(ScanTask(4, onResult, list))
        }
        1 -> {
            // One runnable per URL; every download of a batch shares the same pending counter and
            // onFinished.
            val url = first as String
            @Suppress("UNCHECKED_CAST")
            val onOk = second as (() -> Any?)?
            val pending = third as AtomicInteger
            @Suppress("UNCHECKED_CAST")
            val onFinished = fourth as () -> Any?

            var decoded: Bitmap? = null
            try {
                // A URL whose connection is not an HttpURLConnection fails this cast inside the
                // try and is recorded as a failure like any other.
                val conn = URL(url).openConnection() as HttpURLConnection
                // Any failure, including either timeout, lands in the catch and is recorded as a
                // failure.
                conn.connectTimeout = 6000
                conn.readTimeout = 8000
                try {
                    // use closes the stream even when reading or decoding throws, and the finally
                    // block then disconnects.
                    conn.inputStream.use { input ->
                        val bytes = input.readBytes()
                        // This pass reads only the dimensions and allocates no pixels.
                        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                        // If the bytes are not an image, outHeight stays -1, the loop below never
                        // runs and sample stays 1.
                        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
                        // Halve the sample size while the height stays at 900 px or more.
                        var sample = 1
                        // For a height of 4000: 4000/2 and 4000/4 are at least 900, 4000/8 is not,
                        // so sample is 4 and the height becomes 1000. Below 1800 the sample stays
                        // 1.
                        while (bounds.outHeight / (sample * 2) >= 900) sample *= 2
                        // Each step doubles the sample, so inSampleSize is always a power of two:
                        // 1, 2, 4 and so on.
                        val opts = BitmapFactory.Options().apply { inSampleSize = sample }
                        // Undecodable bytes give null here, which counts as a failure.
                        decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts)
                    }
                } finally {
                    conn.disconnect()
                }
            } catch (e: Exception) {
                Log.w("RideCar", "Poster not loaded: ${e.message}")
            }

            // Cache and failures change under one lock: success clears an earlier failure, and
            // failure records its time.
            synchronized(PosterCache.cache) {
                if (decoded != null) {
                    PosterCache.cache.put(url, decoded)
                    PosterCache.failures.remove(url)
                } else {
                    PosterCache.failures[url] = SystemClock.elapsedRealtime()
                }
            }
            // onOk runs only on success. onFinished is posted once, by whichever download brings
            // the count to zero.
            if (decoded != null && onOk != null) PosterCache.handler.post(AnimationRunnable(onOk, 0))
            // The count drops after every download, success or not. With 3 URLs it goes 2, 1, 0 in
            // finishing order.
            if (pending.decrementAndGet() == 0) PosterCache.handler.post(AnimationRunnable(onFinished, 1))
        }
        2 -> {
            val snapshotter = first as Snapshotter
            val context = second as Context
            val request = third as RouteSnapshotRequest
            val bitmap = fourth as Bitmap?
            try {
                // The snapshotter is destroyed first, with errors ignored so the finish callback
                // always runs; bitmap may be null.
                snapshotter.destroy()
            } catch (_: Exception) {
            }
            // Runs on this runnable's thread, after the snapshotter is destroyed.
            RoutePreviewRenderer.finishSnapshot(context, request, bitmap)
        }
        3 -> {
            val lifecycle = first as Lifecycle?
            val listener = second as IOnDoneCallback
            val logTag = third as String
            val action = fourth as RemoteUtils.HostCall
            // A null lifecycle takes the error branch, so the listener receives an
            // IllegalStateException naming the action.
            if (lifecycle != null && (lifecycle as LifecycleRegistry).currentState.isAtLeast(Lifecycle.State.CREATED)) {
                // Only CREATED, STARTED or RESUMED pass isAtLeast(CREATED); an INITIALIZED or
                // DESTROYED lifecycle gets the failure response.
                RemoteUtils.dispatchCallFromHost(listener, logTag, action)
            } else {
                RemoteUtils.sendFailureResponseToHost(
                    listener,
                    logTag,
                    IllegalStateException("Lifecycle is not at least created when dispatching $action")
                )
            }
        }
        4 -> {
            // The casts follow constructor order: the caller puts the style manager first, the
            // String second, the GeoJsonSource third and a Date fourth.
            GeoJsonSource.a(
                first as MapboxStyleManager,
                second as String,
                third as GeoJsonSource,
                fourth as Date
            )
        }
        5 -> {
            // Here the GeoJsonSource comes second and the String third, the reverse of kind 4, and
            // fourth must be a GeoJSONSourceData.
            GeoJsonSource.b(
                first as MapboxStyleManager,
                second as GeoJsonSource,
                third as String,
                fourth as GeoJSONSourceData,
            )
        }
        6 -> {
            // The generic types of first and second are erased, so the casts check only their raw
            // types.
            @Suppress("UNCHECKED_CAST")
            OfflineController.d(
                first as (Any?) -> Any?,
                second as Expected<*, *>,
                third as OfflineController,
                fourth as String,
            )
        }
        7 -> {
            // second and third are both ViewportStatus, so their order rests on the caller alone.
            ViewportPluginImpl.b(
                first as ViewportStatusObserver,
                second as ViewportStatus,
                third as ViewportStatus,
                fourth as ViewportStatusChangeReason,
            )
        }
        8 -> {
            // second must be a non-null String, third may be null, and fourth is passed on without
            // any cast.
            val reply = first as e3.a_2
            // The fourth argument is passed as the error details and may be null.
            reply.a.error(second as String, third as String?, fourth)
        }
        // The holder's callback must be a CaptureCallback; the last branch handles failures and
        // every kind above 10.
        9 -> {
            val target = first as CaptureHolder
            (target.callback as CameraCaptureSession.CaptureCallback)
                .onCaptureCompleted(second as CameraCaptureSession, third as CaptureRequest, fourth as TotalCaptureResult)
        }
        10 -> {
            val target = first as CaptureHolder
            (target.callback as CameraCaptureSession.CaptureCallback)
                .onCaptureProgressed(second as CameraCaptureSession, third as CaptureRequest, fourth as CaptureResult)
        }
        else -> {
            // Besides kinds above 10, any negative kind also lands here and is treated as a
            // capture failure.
            val target = first as CaptureHolder
            (target.callback as CameraCaptureSession.CaptureCallback)
                .onCaptureFailed(second as CameraCaptureSession, third as CaptureRequest, fourth as CaptureFailure)
        }
    }
    }
}
