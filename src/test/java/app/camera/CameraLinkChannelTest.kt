package app.camera

import android.Manifest
import android.content.Context
import android.view.WindowManager
import app.calsazo.car.CameraState as CarCamera
import app.calsazo.car.ConnectionState as CarLink
import app.camera.device.CameraPeer
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import it.calsazo.app.MainActivity
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The camera jobs through MainActivity's camera channel, against the camera stand-in (CameraPeer)
 * wired to Robolectric's Bluetooth shadows: writes on be81 go to the peer, its notifications come
 * back on be82.
 */
@RunWith(RobolectricTestRunner::class)
class CameraLinkChannelTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own peer and host.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val channel = "it.calsazo.app/camera"
    private val host = CameraPeerHost(app, CameraPeer("X4 1A2B"))
    private val peer = host.peer
    private val address = host.address
    /**
     * Collects the arguments of each "statoCamera" call that the native side sends to Dart.
     */
    private val pushes = ArrayList<Map<*, *>>()
    private lateinit var messenger: BinaryMessenger
    private lateinit var activity: MainActivity

    /**
     * Records the last outcome; error keeps only the code, and done stays false while a call is
     * pending.
     */
    private class Reply : MethodChannel.Result {
        var value: Any? = null
        var done = false
        override fun success(result: Any?) { value = result; done = true }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { value = errorCode; done = true }
        override fun notImplemented() { value = "notImplemented"; done = true }
    }

    @Before
    fun setUp() {
        // These are static; they are cleared before the activity is built so nothing from an
        // earlier test is reused.
        CameraController.context = null
        GpxRecorder.appContext = null
        GpxRecorder.activeTrack = null
        CameraController.connectionListeners.clear()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        messenger = activity.flutterEngine!!.dartExecutor.binaryMessenger
        // Every native call to Dart is answered with success(null), so none stays pending.
        messenger.setDartMethodCallHandler(channel) { call, result ->
            if (call.method == "statoCamera") pushes.add(call.arguments as Map<*, *>)
            result.success(null)
        }
    }

    @After
    fun tearDown() {
        // Reconnecting is turned off, the camera is disconnected and queued worker messages are
        // dropped, so no work left by this test runs during the next one.
        CameraController.autoReconnect = false
        CameraController.disconnect(null, false)
        CameraController.workerHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Sends the call as if from Dart, then runs the loopers once; calls that wait for a timer or a
     * user answer come back with done still false.
     */
    private fun call(method: String, args: Any? = null): Reply {
        val reply = Reply()
        messenger.invokeFromDart(channel, method, args, reply)
        settle()
        return reply
    }

    private fun settle(ms: Long = 0) = host.settle(ms)

    @Test
    fun searchChooseRecordStopAndListTheVideoTrack() {
        host.attach(-52)
        // A device without the camera service or a camera-like name is left out.
        host.advertise(host.adapter.getRemoteDevice("66:77:88:99:AA:BB"), byteArrayOf(8, 0x09) + "Speaker".toByteArray(), -40)

        // The search runs for 3000 ms and gives no answer until that time passes on the fake
        // clock.
        val found = call("cerca", mapOf("durataMs" to 3000))
        assertFalse(found.done)
        settle(3000)
        // Only the attached peer is listed, with the -52 rssi from attach, and "errore" is null.
        assertEquals(
            mapOf("trovate" to listOf(mapOf("nome" to "X4 1A2B", "indirizzo" to address, "rssi" to -52)), "errore" to null),
            found.value
        )

        // Choosing connects to the camera; the 3500 ms covers both 1.5 s waits with 500 ms to
        // spare.
        call("scegli", mapOf("indirizzo" to address, "nome" to "X4 1A2B"))
        // Session open 1.5 s after the notifications are on, model read 1.5 s later.
        settle(3500)
        // The chosen address is stored in the "calsazo_camera" preferences.
        val prefs = app.getSharedPreferences("calsazo_camera", Context.MODE_PRIVATE)
        assertEquals(address, prefs.getString("indirizzo", null))
        assertTrue(peer.synced)
        var stato = call("stato").value as Map<*, *>
        // The reply to "stato", the last push to Dart and the car's CameraState all agree that the
        // camera is ready.
        assertEquals("pronta", stato["collegamento"])
        assertEquals(87, stato["batteria"])
        assertEquals("X4", stato["modello"])
        assertEquals("pronta", pushes.last()["collegamento"])
        assertEquals(CarLink.PRONTA, CarCamera.connectionState)

        // Starting recording is reflected in "stato", in the peer and in the car's state within
        // 500 ms.
        call("avvia")
        settle(500)
        assertEquals(true, (call("stato").value as Map<*, *>)["registra"])
        assertTrue(peer.recording)
        assertEquals(CarLink.REGISTRA, CarCamera.connectionState)
        // Each fix also advances the clock by 1 s, so the track gets two points.
        host.fix(45.46)
        host.fix(45.47)

        call("ferma")
        settle(2000)
        stato = call("stato").value as Map<*, *>
        assertEquals(false, stato["registra"])
        assertEquals(false, stato["inAttesa"])
        assertEquals("VID_1.insv", stato["ultimoFile"])
        // Among the peer's commands, 4 and 5 each appear once, with 4 first.
        assertEquals(listOf(4, 5), peer.commands.filter { it == 4 || it == 5 })

        // The recorded track is listed with a path to its file, which holds the two points and a
        // comment naming the video file.
        val tracks = call("gpxVideo").value as List<*>
        assertEquals(1, tracks.size)
        val track = tracks[0] as Map<*, *>
        assertTrue((track["nome"] as String).startsWith("insta360-"))
        val text = File(track["percorso"] as String).readText()
        assertEquals(2, Regex("<trkpt ").findAll(text).count())
        assertTrue(text.contains("<!-- VID_1.insv -->"))
        // Deleting returns true, and the list is empty afterwards.
        assertEquals(true, call("eliminaGpxVideo", mapOf("percorso" to track["percorso"])).value)
        assertEquals(emptyList<Any>(), call("gpxVideo").value)

        // A photo from video mode: mode switch, photo sub-mode, then the shot.
        // stato is read after the status poll that follows the shot.
        call("foto")
        // 2000 ms lets the photo and the status poll that follows it finish.
        settle(2000)
        stato = call("stato").value as Map<*, *>
        assertEquals(true, stato["inFoto"])
        assertEquals("IMG_2.insp", stato["ultimoFile"])
        // The last three commands coded 7 or 3 are 7, 7 and 3, and a command coded 8 is among the
        // last three sent.
        assertEquals(listOf(7, 7, 3), peer.commands.filter { it == 7 || it == 3 }.takeLast(3))
        assertTrue(peer.commands.takeLast(3).contains(8))
    }

    @Test
    fun permissionsAreAskedAndAnsweredWhenTheActivityGetsThem() {
        // With both permissions denied, "permessi" must ask the activity and stays pending until
        // the result arrives.
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        val asked = call("permessi")
        assertFalse(asked.done)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(1201, request.requestCode)
        // Both results are 0, which is PERMISSION_GRANTED, so the pending call is answered with
        // true.
        activity.onRequestPermissionsResult(1201, request.requestedPermissions, intArrayOf(0, 0))
        assertEquals(true, asked.value)

        val secure = Reply()
        // This goes over the "it.calsazo.app/android" channel; setSecure true sets FLAG_SECURE on
        // the window.
        messenger.invokeFromDart("it.calsazo.app/android", "setSecure", true, secure)
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
    }
}
