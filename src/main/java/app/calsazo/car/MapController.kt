/*
 * Drives a Mapbox MapSurface that renders into a given Android Surface: the init block starts the
 * surface and sizes it, and close() stops and destroys it, after which the setters that check the
 * closed flag do nothing. setNightMode loads a day or night navigation style, retrying on the
 * main-thread handler every 500 ms while the access token is blank. Track arrays and markers
 * passed to setTracks and setMarkers are always stored in fields, but they are written into the
 * GeoJSON sources only while styleLoaded is set. setupStyle builds those sources from the stored
 * fields, so data set before a style load is still shown. Bitmap widgets are kept in a map by key
 * so they can be updated in place or removed.
 */
package app.calsazo.car

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Surface
import app.geo.TrackGeometry
import app.map.MapListener
import app.camera.StyleLambda
import com.mapbox.bindgen.Value
import com.mapbox.common.MapboxOptions
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.ContextMode
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapInitOptions
import com.mapbox.maps.MapSurface
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.StyleContract
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.addLayerAbove
import com.mapbox.maps.extension.style.layers.generated.circleLayer
import com.mapbox.maps.extension.style.layers.generated.lineLayer
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import com.mapbox.maps.plugin.Plugin
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.animation.easeTo
import com.mapbox.maps.renderer.widget.BitmapWidget
import com.mapbox.maps.renderer.widget.WidgetPosition

/**
 * Owns the Mapbox MapSurface drawn on the Android Auto surface and keeps the route sources,
 * marker layers and bitmap widgets up to date.
 */
class MapController(
    context: Context,
    surface: Surface,
    width: Int,
    height: Int,
    densityDpi: Int,
    val listener: MapListener,
) {
    /**
     * Main-looper handler that runs the delayed style retry in setNightMode; close() drops any
     * callback still queued on it.
     */
    val handler = Handler(Looper.getMainLooper())
    var styleLoaded = false
    var rendererFailed = false
    var closed = false
    /**
     * lastNightMode is the mode of the last style load actually started, while nightMode is the
     * latest mode asked for, which the delayed retry reads so it applies the newest request.
     */
    var lastNightMode: Boolean? = null
    var nightMode: Boolean? = null
    /** Set while waiting for an access token before loading the style. */
    var styleRetryPending = false
    /** Track geometry; published into the sources whenever the style loads. */
    var trackCoords: DoubleArray? = null
    /**
     * Compared with == in setTracks, which for a List<DoubleArray> compares each element array by
     * identity.
     */
    var otherTracks: List<DoubleArray> = emptyList()
    var reverseTrackCoords: DoubleArray? = null
    /**
     * Replaced only through setMarkers, which keeps the source refresh and the change check in one
     * place.
     */
    var markers: List<MapMarker> = emptyList()
        private set
    var lastBearing = 0.0
    /**
     * Key of the last fitted camera; cleared on every style load so the same key fits again
     * afterwards.
     */
    var lastCameraKey: String? = null
    /** Bitmap widgets by key. */
    val widgets = HashMap<String, BitmapWidget>()

    /**
     * Pixel ratio is dpi over 160, so a 320 dpi screen gives 2.0.
     */
    val mapSurface: MapSurface = MapSurface(
        context,
        surface,
        MapInitOptions(
            context,
            MapInitOptions.getDefaultMapOptions(context).toBuilder()
                .pixelRatio(densityDpi / 160.0f)
                .contextMode(ContextMode.SHARED)
                .build(),
            listOf(Plugin.Mapbox("MAPBOX_CAMERA_PLUGIN_ID")),
            null,
            false,
            null,
        ),
    )

    /**
     * Both error listeners are registered before onStart, and surfaceCreated must precede
     * surfaceChanged, which passes the drawing size.
     */
    init {
        mapSurface.addRendererSetupErrorListener(RendererErrorListener(this))
        mapSurface.getMapboxMap().subscribeMapLoadingError(MapLoadingErrorListener())
        mapSurface.onStart()
        mapSurface.surfaceCreated()
        mapSurface.surfaceChanged(width, height)
    }

    /**
     * With a null bitmap the widget under this key is removed, or nothing happens if there is
     * none; otherwise it is created or updated in place, offset x and y from the top-left corner.
     */
    fun setBitmapWidget(top: String, bitmap: Bitmap?, x: Float, y: Float) {
        if (closed) return
        val existing = widgets[top]
        if (bitmap == null) {
            existing?.let { mapSurface.removeWidget(it); widgets.remove(top) }
            return
        }
        val position = WidgetPosition.Builder()
            .setHorizontalAlignment(WidgetPosition.Horizontal.LEFT)
            .setVerticalAlignment(WidgetPosition.Vertical.TOP)
            .setOffsetX(x)
            .setOffsetY(y)
            .build()
        if (existing == null) {
            val created = BitmapWidget(bitmap, position)
            mapSurface.addWidget(created)
            widgets[top] = created
        } else {
            existing.updateBitmap(bitmap)
            // Positions are compared by value, so setPosition runs only when an offset actually
            // changed.
            if (existing.getPosition() != position) existing.setPosition(position)
        }
    }

    /** Point features carrying each marker's type ("tipo") and selection flag ("scelto"). */
    fun markersToFeatures(): FeatureCollection {
        // Point.fromLngLat takes longitude first, then latitude.
        val features = markers.map { m ->
            Feature.fromGeometry(Point.fromLngLat(m.lng, m.lat)).apply {
                addStringProperty("tipo", m.tipo)
                addBooleanProperty("scelto", m.scelto)
            }
        }
        return FeatureCollection.fromFeatures(features)
    }

    fun setTracks(selected: DoubleArray?, altre: List<DoubleArray>, reverse: DoubleArray?) {
        // Arrays are compared by reference, so changing the contents of the same array in place
        // does not pass this check.
        if (selected === trackCoords && altre == otherTracks && reverse === reverseTrackCoords) return
        trackCoords = selected
        otherTracks = altre
        reverseTrackCoords = reverse
        // Before the style is loaded the values are only stored; setupStyle reads them when it
        // creates the sources.
        if (!styleLoaded) return
        val style = mapSurface.getMapboxMap().getStyle() ?: return
        // getSourceAs yields null when the source is absent, and the safe call then skips that
        // update.
        style.getSourceAs<GeoJsonSource>("calsazo-traccia")
            ?.featureCollection(TrackGeometry.geoFeatures(if (selected != null) listOf(selected) else emptyList()))
        style.getSourceAs<GeoJsonSource>("calsazo-altre-tracce")
            ?.featureCollection(TrackGeometry.geoFeatures(altre))
        style.getSourceAs<GeoJsonSource>("calsazo-verso-traccia")
            ?.featureCollection(TrackGeometry.geoFeatures(if (reverse != null) listOf(reverse) else emptyList()))
    }

    companion object {
        /** Id fragments of the road line layers that the track layers are placed above. */
        @JvmField
        val highwayKeywords = listOf("road", "bridge", "tunnel", "turning")
    }

    /**
     * Sources are added before the layers that name them; each source starts from the current
     * field values, and a null single track becomes an empty list.
     */
    fun setupStyle(style: Style) {
        // Hide the base style's traffic layers.
        style.styleLayers.forEach { info ->
            if (info.id.startsWith("traffic", false)) {
                // The prefix match is case-sensitive, so an id starting with "Traffic" stays
                // visible.
                style.setStyleLayerProperty(info.id, "visibility", Value("none"))
            }
        }
        style.addSource(geoJsonSource("calsazo-altre-tracce") { featureCollection(TrackGeometry.geoFeatures(otherTracks)) })
        style.addSource(
            geoJsonSource("calsazo-traccia") {
                featureCollection(TrackGeometry.geoFeatures(trackCoords?.let { listOf(it) } ?: emptyList()))
            },
        )
        style.addSource(
            geoJsonSource("calsazo-verso-traccia") {
                featureCollection(TrackGeometry.geoFeatures(reverseTrackCoords?.let { listOf(it) } ?: emptyList()))
            },
        )

        // Walk the layer list from the top down and take the first `line` layer whose id contains
        // one of the highway keywords; the track layers are stacked above it, each new one above
        // the previous.
        val anchor = style.styleLayers
            .asReversed()
            .firstOrNull { info ->
                info.type == "line" &&
                    highwayKeywords.any { kw -> info.id.contains(kw, ignoreCase = false) }
            }

        // Two layers draw from the calsazo-traccia source; the border is added first, so the plain
        // line sits above it.
        val trackLayers = listOf(
            lineLayer("calsazo-altre-tracce", "calsazo-altre-tracce", StyleLambda(6)),
            lineLayer("calsazo-traccia-bordo", "calsazo-traccia", StyleLambda(7)),
            lineLayer("calsazo-traccia-linea", "calsazo-traccia", StyleLambda(3)),
            lineLayer("calsazo-verso-traccia", "calsazo-verso-traccia", StyleLambda(4)),
        )
        // Example: with layers water, road-primary (line), bridge-street (line) and poi-label
        // (symbol), the reversed walk skips poi-label and anchors on bridge-street, so the order
        // becomes bridge-street, altre-tracce, traccia-bordo, traccia-linea, verso-traccia. With
        // no matching layer, each layer is appended on top in the same order.
        var anchorId: String? = anchor?.id
        trackLayers.forEach { l ->
            if (anchorId != null) style.addLayerAbove(l, anchorId!!) else style.addLayer(l)
            anchorId = l.layerId
        }

        // Markers: a circle for the selected one, then one layer per marker type.
        style.addSource(geoJsonSource("calsazo-segni") { featureCollection(markersToFeatures()) })
        // Marker layers are appended after the track layers, so each one draws over the one added
        // before it.
        val markerLabels = MarkerLabelFactory()
        style.addLayer(circleLayer("calsazo-segno-scelto", "calsazo-segni", StyleLambda(5)))
        style.addLayer(markerLabels.multiple("calsazo-segno-fine", "fine", "#D64545", 8.0) as StyleContract.StyleLayerExtension)
        style.addLayer(markerLabels.multiple("calsazo-segno-inizio", "inizio", "#1F9D55", 9.0) as StyleContract.StyleLayerExtension)
        style.addLayer(markerLabels.multiple("calsazo-segno-aggancio", "aggancio", "#C9A84C", 9.0) as StyleContract.StyleLayerExtension)
        style.addLayer(markerLabels.multiple("calsazo-segno-pilota", "pilota", "#2F7CF6", 8.0) as StyleContract.StyleLayerExtension)
    }

    fun setMarkers(list: List<MapMarker>) {
        // Uses list equality, so an equal new list leaves the source as it is.
        if (list == markers) return
        markers = list
        // Only refresh the style source if we've already published the geometry once — otherwise
        // the onLoad listener will paint the initial snapshot by itself.
        if (!styleLoaded) return
        val style = mapSurface.getMapboxMap().getStyle() ?: return
        style.getSourceAs<GeoJsonSource>("calsazo-segni")
            ?.featureCollection(markersToFeatures())
    }

    fun setNightMode(enabled: Boolean) {
        nightMode = enabled
        // Example: true with a blank token sets the pending flag; a call with false during the
        // wait only records nightMode, and after 500 ms the retry calls setNightMode(false).
        if (closed || lastNightMode == enabled || styleRetryPending) return
        // The style can't load without an access token yet; try again shortly.
        if (MapboxOptions.accessToken.isBlank()) {
            styleRetryPending = true
            handler.postDelayed({
                styleRetryPending = false
                nightMode?.let { setNightMode(it) }
            }, 500L)
            return
        }
        val styleUri = if (enabled) "mapbox://styles/mapbox/navigation-night-v1"
                       else "mapbox://styles/mapbox/navigation-day-v1"
        // Recording the mode before loading stops repeat calls from starting a second load.
        // Clearing styleLoaded makes the setters only store data until the new style is ready.
        lastNightMode = enabled
        styleLoaded = false
        lastCameraKey = null
        mapSurface.getMapboxMap().loadStyle(styleUri, StyleLoadedListener(this, enabled))
    }

    fun fitCamera(points: List<Point>, padding: EdgeInsets, chiave: String) {
        // A repeated key returns early, so calling again with the same key does not restart the
        // animation.
        if (!styleLoaded || points.isEmpty() || chiave == lastCameraKey) return
        lastCameraKey = chiave
        // A single point gives a north-up, flat camera centred on it at zoom 14.
        val camera = if (points.size == 1) {
            CameraOptions.Builder()
                .center(points[0])
                .zoom(14.0)
                .bearing(0.0)
                .pitch(0.0)
                .padding(padding)
                .build()
        } else {
            // The two zeros are the bearing and the pitch, so a multi-point fit is also north-up
            // and flat.
            mapSurface.getMapboxMap().cameraForCoordinates(points, padding, 0.0, 0.0)
        }
        Log.i("VeloraCar", "Camera ${camera.center?.latitude()},${camera.center?.longitude()} z${camera.zoom} for ${points.size} points")
        mapSurface.getMapboxMap().easeTo(
            camera,
            MapAnimationOptions.mapAnimationOptions { duration(600L) },
        )
    }

    fun close() {
        // Repeat calls return here, so teardown runs once; a failure during it is only logged, and
        // the widget map is cleared either way.
        if (closed) return
        closed = true
        handler.removeCallbacksAndMessages(null)
        try {
            mapSurface.onStop()
            mapSurface.surfaceDestroyed()
            mapSurface.onDestroy()
        } catch (e: Exception) {
            Log.w("VeloraCar", "Map close: $e")
        }
        widgets.clear()
    }
}
