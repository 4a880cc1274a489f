/*
 * Maps an integer kind to one action that runs on each invoke. Kinds 0 to 2 drive the camera
 * through CameraController. Kind 3 builds a DatiCruscotto dashboard record from RideState, a
 * recent GPS fix and the camera connection state. The remaining kinds return a new
 * PlaceholderCallback or the result of a static call on a Mapbox pigeon type.
 */
package app.camera

import android.os.SystemClock
import app.calsazo.car.DatiCruscotto
import app.calsazo.car.NavigationScreen
import app.calsazo.car.RecorderState
import app.calsazo.car.RideState
import com.mapbox.maps.mapbox_maps.pigeons.AttributionSettingsInterface
import com.mapbox.maps.mapbox_maps.pigeons.CompassSettingsInterface
import com.mapbox.maps.mapbox_maps.pigeons.GestureListener
import com.mapbox.maps.mapbox_maps.pigeons.GesturesSettingsInterface
import com.mapbox.maps.mapbox_maps.pigeons.IndoorSelectorSettingsInterface
import com.mapbox.maps.mapbox_maps.pigeons.LogWriterBackend
import com.mapbox.maps.mapbox_maps.pigeons.LogoSettingsInterface
import com.mapbox.maps.mapbox_maps.pigeons.OnSnapshotStyleListener
import com.mapbox.maps.mapbox_maps.pigeons.PerformanceStatisticsListener
import com.mapbox.maps.mapbox_maps.pigeons.Projection
import com.mapbox.maps.mapbox_maps.pigeons.ScaleBarSettingsInterface
import com.mapbox.maps.mapbox_maps.pigeons.Settings
import com.mapbox.maps.mapbox_maps.pigeons.StyleManager
import com.mapbox.maps.mapbox_maps.pigeons._AnimationManager
import com.mapbox.maps.mapbox_maps.pigeons._CameraManager
import com.mapbox.maps.mapbox_maps.pigeons._CircleAnnotationMessenger
import com.mapbox.maps.mapbox_maps.pigeons._InteractionsListener
import com.mapbox.maps.mapbox_maps.pigeons._LocationComponentSettingsInterface
import com.mapbox.maps.mapbox_maps.pigeons._MapInterface
import com.mapbox.maps.mapbox_maps.pigeons._MapRecorderMessenger
import com.mapbox.maps.mapbox_maps.pigeons._MapboxMapsOptions
import com.mapbox.maps.mapbox_maps.pigeons._MapboxOptions
import com.mapbox.maps.mapbox_maps.pigeons._OfflineManager
import com.mapbox.maps.mapbox_maps.pigeons._OfflineMapInstanceManager
import com.mapbox.maps.mapbox_maps.pigeons._OfflineSwitch

/**
 * The kind is fixed at construction, so one instance always runs the same branch.
 */
class IndexedSupplier(private val kind: Int) : () -> Any? {

    // Always builds the dashboard data (kind 3).
    constructor(screen: NavigationScreen) : this(3)

    /**
     * Any kind outside 0 to 28, negative values included, falls to the final else branch.
     */
    override fun invoke(): Any? = when (kind) {
        // Kinds 0 and 1 only forward a fixed command code to CameraController and return whatever
        // that call returns.
        0 -> CameraController.sendEmptyCommand(4)

        1 -> CameraController.sendEmptyCommand(3)

        // The waiting flag is cleared and published, if that changes the state, before the poll
        // starts. The branch returns what pollStatus returns.
        2 -> {
            val s = CameraController.state
            val reset = s.copy(waiting = false)
            if (reset != CameraController.state) {
                CameraController.state = reset
                CameraController.publish(reset)
            }
            CameraController.pollStatus()
        }

        3 -> {
            // The snapshot is read once, so most fields share one ride state. Speed, tracks and
            // the connecting line are read live from RideState.
            val snapshot = RideState.snapshot
            val now = SystemClock.elapsedRealtime()
            // Ride data counts as fresh for up to 3 s on the elapsed-realtime clock, which does
            // not jump when the wall clock is changed.
            val gpsFresh = now - RideState.lastUpdateMs <= 3000L
            // An active phase gates the trip figures and the use of the ride's own GPS status
            // below.
            val active = snapshot.fase.isActive

            // A standalone fix stays usable for up to 4 s, one second longer than ride data. It is
            // the fallback for status, altitude, position and heading.
            val posFix = RideState.lastFix.takeIf {
                it != null && now - it.tMs <= 4000L
            }
            // The ride's own GPS value is used when the ride is active and fresh. Otherwise the
            // fix accuracy decides, and a missing accuracy counts as 0 m, so 30 m gives degraded
            // while 12 m or none gives good. With no recent fix the status is unknown.
            val gpsStatus = if (active && gpsFresh) {
                snapshot.gps
            } else if (posFix != null) {
                if ((posFix.accuracyM ?: 0f) > 25f) "degraded" else "good"
            } else {
                "unknown"
            }

            // Distance, average and top speed are null outside an active phase. Altitude uses ride
            // data only when active and fresh, while latitude and longitude need only freshness;
            // each otherwise comes from the recent fix. Camera seconds are whole seconds since the
            // last contact on the wall clock, so 7900 ms gives 7, and a contact time ahead of the
            // clock gives 0. Navigation needs an active phase plus a maneuver, remaining distance
            // or main track. Calibration progress is the share of 5 s since calibrating began, so
            // 2 s gives 0.4, clamped to 0..1. A missing speed counts as 0, which hides the
            // heading.
            DatiCruscotto(
                velocitaKmh = RideState.currentSpeed(now),
                fase = snapshot.fase,
                durataSecondi = snapshot.durationSeconds,
                piegaDeg = if (snapshot.fase == RecorderState.RECORDING) {
                    // Lean is reported only while recording, preferring the signed value over the
                    // unsigned one.
                    snapshot.leanSignedDeg ?: snapshot.leanDeg.toDouble()
                } else null,
                piegaMaxSxDeg = snapshot.maxLeanLeftDeg,
                piegaMaxDxDeg = snapshot.maxLeanRightDeg,
                distanzaKm = if (active) snapshot.distanceKm else null,
                mediaKmh = if (active) snapshot.avgSpeedKmh else null,
                massimaKmh = if (active) snapshot.topSpeedKmh else null,
                quotaM = (if (active && gpsFresh) snapshot.altitudeM else null)
                    ?: posFix?.altitudeM,
                gps = gpsStatus,
                camera = app.calsazo.car.CameraState.connectionState,
                cameraSecondi = app.calsazo.car.CameraState.lastContactMs?.let {
                    ((System.currentTimeMillis() - it) / 1000).coerceAtLeast(0)
                },
                cameraBatteria = app.calsazo.car.CameraState.batteryPct,
                cameraNome = app.calsazo.car.CameraState.cameraName,
                soloNavigazione = snapshot.soloNavigazione,
                titolo = snapshot.titolo,
                traccia = RideState.mainTrack,
                lat = (if (gpsFresh) snapshot.lat else null) ?: posFix?.lat,
                lng = (if (gpsFresh) snapshot.lng else null) ?: posFix?.lng,
                // The heading is only shown while moving faster than 5 km/h.
                rottaDeg = ((if (gpsFresh) snapshot.headingDeg else null) ?: posFix?.headingDeg?.toDouble())
                    ?.takeIf { (RideState.currentSpeed(now) ?: 0.0) > 5.0 },
                navigazione = active && (snapshot.maneuverPrimary != null || snapshot.remainingDistanceM != null || RideState.mainTrack != null),
                altreTracce = RideState.otherTracks,
                collegamento = RideState.connectingLine,
                calibrazione = if (snapshot.fase == RecorderState.CALIBRATING)
                    ((now - RideState.calibratingSinceMs) / 5000f)
                        .coerceIn(0f, 1f)
                else null
            )
        }

        4 -> PlaceholderCallback()

        // Kinds 5 to 28 each make one static call on a Mapbox pigeon type, repeated on every
        // invoke.
        5 -> AttributionSettingsInterface.Companion.c()

        6 -> CompassSettingsInterface.Companion.c()

        7 -> GestureListener.c()

        8 -> GesturesSettingsInterface.Companion.b()

        9 -> IndoorSelectorSettingsInterface.Companion.a()

        10 -> LogWriterBackend.a()

        11 -> LogoSettingsInterface.Companion.a()

        12 -> OnSnapshotStyleListener.b()

        13 -> PerformanceStatisticsListener.a()

        14 -> Projection.Companion.a()

        15 -> ScaleBarSettingsInterface.Companion.b()

        16 -> Settings.Companion.a()

        17 -> StyleManager.Companion.P0()

        18 -> _AnimationManager.Companion.c()

        19 -> _CameraManager.Companion.m()

        20 -> _CircleAnnotationMessenger.Companion.j()

        21 -> _InteractionsListener.b()

        22 -> _LocationComponentSettingsInterface.Companion.c()

        23 -> _MapInterface.Companion.C()

        24 -> _MapRecorderMessenger.Companion.f()

        25 -> _MapboxMapsOptions.Companion.o()

        26 -> _MapboxOptions.Companion.c()

        27 -> _OfflineManager.Companion.g()

        28 -> _OfflineMapInstanceManager.Companion.b()

        else -> _OfflineSwitch.Companion.a()
    }
}
