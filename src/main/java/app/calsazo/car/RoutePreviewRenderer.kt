/*
 * Renders route preview bitmaps with the Mapbox Snapshotter, one request at a time. Requests wait
 * in pendingQueue, and processQueue starts the next one only while currentSnapshot is null. It
 * builds a Snapshotter with a style and a camera fitted to the route, and every outcome ends in
 * finishSnapshot. That call caches the bitmap or stamps a failure time for the key, clears
 * currentSnapshot and calls processQueue again, so the queue drains itself.
 */
package app.calsazo.car

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.mapbox.bindgen.Value
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapSnapshotOptions
import com.mapbox.maps.Size
import com.mapbox.maps.SnapshotOverlayOptions
import com.mapbox.maps.Snapshotter
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.addLayerAbove
import com.mapbox.maps.extension.style.layers.generated.circleLayer
import com.mapbox.maps.extension.style.layers.generated.lineLayer
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import geo.PointUtils
import kotlin.jvm.internal.Ref

// Genera le anteprime del percorso con un solo Snapshotter per volta:
// le richieste restano in coda finché quella in corso non termina.
object RoutePreviewRenderer {
    // Richiesta in lavorazione, null se lo Snapshotter è libero.
    var currentSnapshot: RouteSnapshotRequest? = null

    // Anteprime già generate, per chiave.
    val bitmapCache = BitmapLruCache(16, 0.75f, true)

    /**
     * Waiting requests, taken from the front in arrival order.
     */
    val pendingQueue = ArrayDeque<RouteSnapshotRequest>()

    // Istante dell'ultimo fallimento per chiave.
    val snapshotTimestamps = LinkedHashMap<String, Long>()

    val mainHandler = Handler(Looper.getMainLooper())

    // Nasconde i layer "traffic*" e aggiunge linea ed estremi del percorso
    // sopra l'ultimo layer stradale.
    fun addPreviewLayers(style: Style, points: DoubleArray) {
        // Traffic layers are hidden through their visibility property, not removed.
        for (info in style.styleLayers) {
            if (info.id.startsWith("traffic")) {
                style.setStyleLayerProperty(info.id, "visibility", Value("none"))
            }
        }
        style.addSource(geoJsonSource("calsazo-anteprima") {
            geometry(LineString.fromLngLats(PointUtils.toPoints(points)))
        })
        // The points array holds flat latitude, longitude pairs. For example, 6 values give count
        // 3 and end indices 0 and 2. An odd trailing value is dropped by the integer division.
        val count = points.size / 2
        style.addSource(geoJsonSource("calsazo-anteprima-estremi") {
            // One point makes both ends index 0, giving two features at the same place; no points
            // give an empty collection.
            val ends = if (count > 0) listOf(0, count - 1) else emptyList()
            featureCollection(
                FeatureCollection.fromFeatures(
                    ends.map { Feature.fromGeometry(Point.fromLngLat(points[it * 2 + 1], points[it * 2])) }
                )
            )
        })
        // The last matching line layer is the topmost road line, so the route draws above all road
        // lines but below any layers after it.
        val roadLayerId = style.styleLayers.lastOrNull { info ->
            info.type == "line" && listOf("road", "bridge", "tunnel", "turning").any { info.id.contains(it) }
        }?.id
        val border = lineLayer("calsazo-anteprima-bordo", "calsazo-anteprima") {
            lineColor("#0B5D57")
            lineWidth(9.0)
            lineCap(LineCap.ROUND)
            lineJoin(LineJoin.ROUND)
        }
        val line = lineLayer("calsazo-anteprima-linea", "calsazo-anteprima") {
            lineColor("#2DD4BF")
            lineWidth(5.0)
            lineCap(LineCap.ROUND)
            lineJoin(LineJoin.ROUND)
        }
        if (roadLayerId != null) {
            style.addLayerAbove(border, roadLayerId)
        } else {
            style.addLayer(border)
        }
        // The fill sits directly on the wider border, leaving (9 - 5) / 2 = 2 pixels of border on
        // each side.
        style.addLayerAbove(line, "calsazo-anteprima-bordo")
        // Added last, so the end circles draw over the line.
        style.addLayer(circleLayer("calsazo-anteprima-estremi", "calsazo-anteprima-estremi") {
            circleRadius(6.0)
            circleColor("#FFFFFF")
            circleStrokeColor("#0B5D57")
            circleStrokeWidth(2.0)
        })
    }

    // Chiude la richiesta in corso e passa alla successiva.
    fun finishSnapshot(context: Context, request: RouteSnapshotRequest, bitmap: Bitmap?) {
        val key = request.chiave
        // Cleared first so processQueue can start the next request.
        currentSnapshot = null
        val timestamps = snapshotTimestamps
        if (bitmap != null) {
            bitmapCache.put(key, bitmap)
            timestamps.remove(key)
            // onReady is optional and runs only on success, once the bitmap is cached.
            request.onReady?.invoke()
        } else {
            // elapsedRealtime is monotonic, so the stamp is unaffected by wall-clock changes.
            timestamps[key] = SystemClock.elapsedRealtime()
        }
        processQueue(context)
    }

    // Coordinata verticale del punto di indice index rispetto alla latitudine minima.
    fun offsetY(base: Float, points: DoubleArray, minLatitude: Ref.DoubleRef, scale: Double, factor: Double, index: Int): Float {
        // Reads the latitude at the even index; e.g. base 10, latitude 45.2, minimum 45.0, scale
        // 100 and factor 1 give 10 + 20 = 30.
        return base + ((points[index * 2] - minLatitude.element) * scale * factor).toFloat()
    }

    fun processQueue(context: Context) {
        val noRotation = 0.0
        // While another request holds the Snapshotter nothing starts; finishSnapshot calls back
        // here later.
        if (currentSnapshot == null) {
            val request = pendingQueue.removeFirstOrNull() ?: return
            val ratio = request.pixelRatio
            // Marked current before anything can fail, and each failure path below passes through
            // finishSnapshot to clear it.
            currentSnapshot = request
            val snapshotter: Snapshotter
            try {
                // Size is in logical units, so dividing by the ratio keeps the bitmap at the
                // requested pixels: width 600 at ratio 2 gives 300.
                val options = MapSnapshotOptions.Builder()
                    .size(Size(request.width / ratio, request.height / ratio))
                    .pixelRatio(ratio)
                    .build()
                val overlayOptions = SnapshotOverlayOptions(true, true)
                snapshotter = Snapshotter(context, options, overlayOptions)
            } catch (e: Throwable) {
                Log.w("RidePreview", "No route preview: $e")
                finishSnapshot(context, request, null)
                return
            }
            try {
                snapshotter.setStyleUri(
                    if (request.dark) "mapbox://styles/mapbox/navigation-night-v1"
                    else "mapbox://styles/mapbox/navigation-day-v1"
                )
                // Padding is 18 on each side plus 10 more at the bottom, 28 in all; bearing and
                // pitch are both 0.
                snapshotter.setCamera(
                    snapshotter.cameraForCoordinates(
                        PointUtils.toPoints(request.punti),
                        EdgeInsets(18.0, 18.0, 10 + 18.0, 18.0),
                        noRotation,
                        noRotation,
                    )
                )
                snapshotter.setStyleListener(RoutePreviewStyleListener(request))
                // The callback destroys the Snapshotter before finishSnapshot starts the next one.
                snapshotter.start(null) { bitmap, errorMessage ->
                    if (bitmap == null) {
                        Log.w("RidePreview", "Route preview: $errorMessage")
                    }
                    try {
                        // Errors from destroy are swallowed so finishSnapshot still runs.
                        snapshotter.destroy()
                    } catch (ignored: Exception) {
                    }
                    finishSnapshot(context, request, bitmap)
                }
                return
            } catch (e: Throwable) {
                Log.w("RidePreview", "Route preview: $e")
                try {
                    snapshotter.destroy()
                } catch (ignored: Exception) {
                }
                finishSnapshot(context, request, null)
                return
            }
        }
    }
}
