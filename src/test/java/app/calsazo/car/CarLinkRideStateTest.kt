/*
 * Checks RideState.currentSpeed. It picks between the published telemetry speed and the last GPS
 * fix by the ride phase and by their ages, and the times are given relative to the fix.
 */
package app.calsazo.car

import android.os.Looper
import android.os.SystemClock
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CarLinkRideStateTest {
    @After
    fun tearDown() {
        // Delivers the postValue of publish: a post dropped by the looper reset would leave
        // snapshotLive's pending value set, so later publishes in this JVM would never be delivered.
        shadowOf(Looper.getMainLooper()).idle()
        RideState.snapshot = RideSnapshot.EMPTY
        RideState.lastUpdateMs = 0L
        RideState.lastFix = null
    }

    @Test
    fun currentSpeedPrefersFreshActiveTelemetryThenARecentFix() {
        val recording = RideSnapshot.EMPTY.copy(fase = RecorderState.RECORDING, speedKnown = true, speedKmh = 50)
        RideState.publish(recording)
        val t = SystemClock.elapsedRealtime()
        // The fix is stamped at t and yields 30 as its speed; the telemetry yields 50.
        RideState.lastFix = GpsNativo(30.0, 5f, 45.0, 9.0, null, null, t)
        // At t+3000 ms the recording telemetry still counts as fresh, so 50 wins over the fix.
        assertEquals(50.0, RideState.currentSpeed(t + 3_000)!!, 0.0)
        // Telemetry older than 3 s gives way to the fix, which lasts 4 s.
        assertEquals(30.0, RideState.currentSpeed(t + 3_001)!!, 0.0)
        // At t+4001 ms both are too old, so there is no speed at all.
        assertNull(RideState.currentSpeed(t + 4_001))
        // Outside an active phase the fix comes first, then fresh telemetry.
        RideState.publish(recording.copy(fase = RecorderState.IDLE))
        assertEquals(30.0, RideState.currentSpeed(t + 1_000)!!, 0.0)
        RideState.lastFix = null
        // With no fix, fresh telemetry answers even in IDLE.
        assertEquals(50.0, RideState.currentSpeed(t + 1_000)!!, 0.0)
    }
}
