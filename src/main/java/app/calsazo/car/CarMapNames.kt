package app.calsazo.car

/*
 * The names other files use for the map surface's own types and members (one thing under several
 * names): each points at the declared original.
 */

/** The dashboard snapshot is [DatiCruscotto]. */
typealias DashboardData = DatiCruscotto
typealias LinkState = ConnectionState

/** Route statistics shown in the preview panel ([RouteLabelStyle.style]). */
typealias LabelStyle = AutoStatistics?
typealias MapTheme = ThemeColorsFull
typealias PreviewStyleListener = RoutePreviewStyleListener

/** Side-panel data of a route preview ([app.dispatch.RoutePreview.labelStyle]); drawn as a [RouteLabelStyle]. */
interface MapLabel

/** Builds a [DatiCruscotto] from the field names IndexedSupplier (kind 3) uses. */
fun DashboardData(
    speedKmh: Double?,
    phase: RecorderState,
    durationSeconds: Long,
    lean: Double?,
    maxLeanLeft: Double,
    maxLeanRight: Double,
    distanceKm: Double?,
    avgSpeedKmh: Double?,
    topSpeedKmh: Double?,
    altitudeM: Double?,
    gpsStatus: String,
    cameraStatus: ConnectionState?,
    secondsSinceCameraContact: Long?,
    batteryPct: Int?,
    cameraName: String,
    navOnly: Boolean,
    navTitle: String?,
    pitchHistory: DoubleArray?,
    lat: Double?,
    lng: Double?,
    headingDeg: Double?,
    navigating: Boolean,
    mapPlaceholder: List<DoubleArray>,
    rollHistory: DoubleArray?,
    calibrationProgress: Float?,
): DatiCruscotto = DatiCruscotto(
    speedKmh, phase, durationSeconds, lean, maxLeanLeft, maxLeanRight, distanceKm, avgSpeedKmh,
    topSpeedKmh, altitudeM, gpsStatus, cameraStatus, secondsSinceCameraContact, batteryPct, cameraName,
    navOnly, navTitle, pitchHistory, lat, lng, headingDeg, navigating, mapPlaceholder, rollHistory,
    calibrationProgress,
)

// The renderers' names for the DatiCruscotto fields.
val DatiCruscotto.speedKmh: Double? get() = velocitaKmh
val DatiCruscotto.phase: RecorderState get() = fase
val DatiCruscotto.durationSeconds: Long get() = durataSecondi
val DatiCruscotto.leanDeg: Double? get() = piegaDeg
val DatiCruscotto.maxLeftLeanDeg: Double get() = piegaMaxSxDeg
val DatiCruscotto.maxRightLeanDeg: Double get() = piegaMaxDxDeg
val DatiCruscotto.distanceKm: Double? get() = distanzaKm
val DatiCruscotto.avgKmh: Double? get() = mediaKmh
val DatiCruscotto.maxKmh: Double? get() = massimaKmh
val DatiCruscotto.altitudeM: Double? get() = quotaM
val DatiCruscotto.gpsStatus: String get() = gps
val DatiCruscotto.cameraSeconds: Long? get() = cameraSecondi
val DatiCruscotto.cameraBattery: Int? get() = cameraBatteria
val DatiCruscotto.navigationOnly: Boolean get() = soloNavigazione
val DatiCruscotto.title: String? get() = titolo
val DatiCruscotto.trackPoints: DoubleArray? get() = traccia
val DatiCruscotto.latitude: Double? get() = lat
val DatiCruscotto.longitude: Double? get() = lng
val DatiCruscotto.headingDeg: Double? get() = rottaDeg
val DatiCruscotto.navigating: Boolean get() = navigazione
@Suppress("UNCHECKED_CAST")
val DatiCruscotto.otherTracks: List<DoubleArray> get() = altreTracce as List<DoubleArray>
val DatiCruscotto.linkPoints: DoubleArray? get() = collegamento
val DatiCruscotto.calibration: Float? get() = calibrazione
/** The calibration screen stands in for the tilted navigation view while it runs. */
val DatiCruscotto.warning: Float? get() = calibrazione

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
