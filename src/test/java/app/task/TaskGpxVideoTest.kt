/*
 * Exercises TaskDispatcher opcode 3, which follows CameraState updates to start and stop a GPX
 * track in GpxRecorder. A ready camera that is recording opens activeTrack. Fixes delivered
 * through the shadow LocationManager are added to the track. The state that ends recording closes
 * it and writes a .gpx file under files/gpx-video. GpxRecorder is a singleton, so setUp gives it
 * the application context and clears the track, and tearDown clears it again.
 */
package app.task

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import app.camera.CameraState
import app.camera.ConnectionState
import app.camera.GpxRecorder
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The GPX track written beside each video: TaskDispatcher opcode 3 with the GPS fixes it asks for. */
@RunWith(RobolectricTestRunner::class)
class TaskGpxVideoTest {
    private val app = RuntimeEnvironment.getApplication()
    private val dir get() = File(app.filesDir, "gpx-video")
    private val recording = CameraState(address = "AA:BB", connection = ConnectionState.PRONTA, registers = true)

    @Before
    fun setUp() {
        GpxRecorder.appContext = app
        GpxRecorder.activeTrack = null
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    @After
    fun tearDown() {
        GpxRecorder.activeTrack = null
    }

    /** One GPS fix, a second after the previous one (the track asks for 1 s fixes). */
    private fun fix(lat: Double) {
        // Each fix comes one second of main-looper time after the last, matching the 1 s rate the
        // track asks for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = 9.19; time = 1_700_000_000_000L; speed = 10f
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        // Idling delivers the simulated fix to whatever listener the track registered.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun recordingWritesATrackWithTheFixesAndTheVideoName() {
        TaskDispatcher(3, recording).run()
        fix(45.46)
        fix(45.47)
        // The same state with registers false ends the track; lastFile names the video that the
        // track goes with.
        TaskDispatcher(3, recording.copy(registers = false, lastFile = "/DCIM/VID_1.insv")).run()

        assertNull(GpxRecorder.activeTrack)
        val files = dir.listFiles()!!.toList()
        assertEquals(1, files.size)
        assertTrue(files[0].name.endsWith(".gpx"))
        val text = files[0].readText()
        assertEquals(2, Regex("<trkpt ").findAll(text).count())
        // A speed of 10 m/s is written as 36.0 km/h, that is 10 × 3.6.
        assertTrue(text.contains("<cm:speed_kmh>36.0</cm:speed_kmh>"))
        // The video path is written as a comment just before the closing </gpx>.
        assertTrue(text.trimEnd().endsWith("<!-- /DCIM/VID_1.insv -->\n</gpx>"))
    }

    @Test
    fun shortTracksAreDroppedAndOnlyTheNewest50Kept() {
        dir.mkdirs()
        // Fifty old tracks with rising modification times: old-1 is the oldest, at 1,000,000 ms,
        // and old-50 the newest.
        val old = (1..50).map { i -> File(dir, "old-$i.gpx").apply { writeText("x"); setLastModified(1_000_000L * i) } }

        // one fix only: the track is dropped, nothing else touched
        TaskDispatcher(3, recording).run()
        fix(45.0)
        TaskDispatcher(3, recording.copy(registers = false)).run()
        // A one-fix track is not written and no old file is removed, so 50 remain.
        assertEquals(50, dir.listFiles()!!.size)

        // a kept track pushes the oldest one out
        TaskDispatcher(3, recording).run()
        fix(45.0)
        fix(45.1)
        TaskDispatcher(3, recording.copy(registers = false)).run()
        // The new track makes 51 files, and the oldest, old-1, is deleted to bring the count back
        // to 50.
        assertEquals(50, dir.listFiles()!!.size)
        assertFalse(old[0].exists())
        assertTrue(old[1].exists())
    }

    @Test
    fun withoutLocationPermissionOrReadyCameraNoTrackStarts() {
        // IN_CORSO is not a ready connection, so no track starts even though registers is true.
        TaskDispatcher(3, recording.copy(connection = ConnectionState.IN_CORSO)).run()
        assertNull(GpxRecorder.activeTrack)
        // With the camera ready but fine location denied, no track starts either.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        TaskDispatcher(3, recording).run()
        assertNull(GpxRecorder.activeTrack)
    }
}
