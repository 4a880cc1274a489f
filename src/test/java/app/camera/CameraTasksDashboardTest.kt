/*
 * Checks the dashboard record that IndexedSupplier(3) returns when invoked. The record is built
 * from the shared RideState snapshot and last fix and from the car side's CameraState. A fresh
 * snapshot supplies speed, signed lean, distance and position, while a stale one gives way to a
 * more recent GPS fix. Because all of these are singletons, clean resets them after each test.
 */
package app.camera

import android.os.SystemClock
import app.calsazo.car.DatiCruscotto
import app.calsazo.car.GpsNativo
import app.calsazo.car.RecorderState
import app.calsazo.car.RideSnapshot
import app.calsazo.car.RideState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** The car dashboard's values, as IndexedSupplier(3) builds them for every frame. */
@RunWith(RobolectricTestRunner::class)
class CameraTasksDashboardTest {
    /**
     * Moves the shadow clock a minute forward, so that times set back from elapsedRealtime, up to
     * 5 s here, stay positive.
     */
    @Before fun clock() {
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1))
    }

    @After fun clean() {
        RideState.snapshot = RideSnapshot.EMPTY
        RideState.lastUpdateMs = 0L
        RideState.lastFix = null
        app.calsazo.car.CameraState.connectionState = null
        app.calsazo.car.CameraState.lastContactMs = null
        app.calsazo.car.CameraState.batteryPct = null
    }

    @Test fun dashboardShowsRideAndCamera() {
        val now = SystemClock.elapsedRealtime()
        RideState.snapshot = RideSnapshot.EMPTY.copy(
            fase = RecorderState.RECORDING, speedKnown = true, speedKmh = 50, leanDeg = 20,
            leanSignedDeg = -22.5, distanceKm = 12.5, gps = "good", lat = 45.0, lng = 9.0, headingDeg = 90.0,
        )
        RideState.lastUpdateMs = now
        app.calsazo.car.CameraState.connectionState = app.calsazo.car.ConnectionState.REGISTRA
        // Last contact is measured on the wall clock, unlike the ride times, which use
        // elapsedRealtime; 30 s ago should show as about 30 seconds.
        app.calsazo.car.CameraState.lastContactMs = System.currentTimeMillis() - 30_000
        app.calsazo.car.CameraState.batteryPct = 80

        val d = IndexedSupplier(3)() as DatiCruscotto
        assertEquals(50.0, d.velocitaKmh!!, 0.0)
        // The signed lean of -22.5 is shown, not the unsigned leanDeg of 20.
        assertEquals(-22.5, d.piegaDeg!!, 0.0)
        assertEquals(12.5, d.distanzaKm!!, 0.0)
        assertEquals("good", d.gps)
        assertEquals(45.0, d.lat!!, 0.0)
        assertEquals(90.0, d.rottaDeg!!, 0.0)
        assertEquals(app.calsazo.car.ConnectionState.REGISTRA, d.camera)
        // The range allows the wall clock to tick over one second between setting the value and
        // reading it.
        assertTrue(d.cameraSecondi!! in 30L..31L)
        assertEquals(80, d.cameraBatteria)
    }

    @Test fun staleRideFallsBackToTheRecentFix() {
        val now = SystemClock.elapsedRealtime()
        RideState.snapshot = RideSnapshot.EMPTY.copy(fase = RecorderState.CALIBRATING, lat = 45.0, lng = 9.0)
        // The snapshot is 5 s old while the fix below is 1 s old, so the fix is used and gps reads
        // degraded.
        RideState.lastUpdateMs = now - 5_000
        RideState.calibratingSinceMs = now - 2_500
        RideState.lastFix = GpsNativo(
            speedKmh = 3.0, accuracyM = 30f, lat = 1.0, lng = 2.0, altitudeM = 100.0, headingDeg = 45f, tMs = now - 1_000,
        )

        val d = IndexedSupplier(3)() as DatiCruscotto
        assertEquals("degraded", d.gps)
        // Speed, position and altitude come from the fix: 3.0 km/h and latitude 1.0, not the
        // snapshot's 45.0.
        assertEquals(3.0, d.velocitaKmh!!, 0.0)
        assertEquals(1.0, d.lat!!, 0.0)
        assertEquals(100.0, d.quotaM!!, 0.0)
        // Too slow for a heading; no lean outside RECORDING; calibration half way.
        assertNull(d.rottaDeg)
        assertNull(d.piegaDeg)
        // Calibration began 2.5 s ago and reads 0.5.
        assertEquals(0.5f, d.calibrazione!!, 0.001f)
    }
}
