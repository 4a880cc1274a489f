package app.calsazo.car

/*
 * The names other files use for the map surface's own types and members (one thing under several
 * names): each points at the declared original.
 */

/** Side-panel data of a route preview ([app.dispatch.GeoPoint.labelStyle]); drawn as a [RouteLabelStyle]. */
interface MapLabel

/** Recording, paused or calibrating. */
val RecorderState.isRecording: Boolean get() = isActive

val AutoStatistics.hasEstimates: Boolean get() = estimatedAltitudes

val MapMarker.type: String get() = tipo
val MapMarker.selected: Boolean get() = scelto

fun BitmapPool.obtain(width: Int, height: Int) = obtainBitmap(width, height)

/** The map could not set up its renderer: the flat dashboard is drawn instead of the tilted view. */
val MapController.flatMode: Boolean get() = rendererFailed
/** The navigation camera's last bearing, kept in [MapController.lastZoom]. */
var MapController.scale: Double
    get() = lastZoom
    set(value) { lastZoom = value }

// ThemeColorsFull under the names DashboardRenderer and RouteLabelStyle use.
val ThemeColorsFull.ripple: Int get() = overlayStrong
val ThemeColorsFull.onPrimary: Int get() = surface
val ThemeColorsFull.textPrimary: Int get() = info
val ThemeColorsFull.shadowColor: Int get() = scrim

// RouteSnapshotRequest under the names RoutePreviewRenderer and the route list use.
val RouteSnapshotRequest.key: String get() = chiave
val RouteSnapshotRequest.points: DoubleArray get() = punti
val RouteSnapshotRequest.pixelRatio: Float get() = zoom
val RouteSnapshotRequest.onReady: () -> Any? get() = { style?.invoke() }
