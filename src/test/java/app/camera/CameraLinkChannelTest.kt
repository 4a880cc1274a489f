package app.camera

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.WindowManager
import app.calsazo.car.CameraState as CarCamera
import app.calsazo.car.ConnectionState as CarLink
import app.camera.device.CameraPeer
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import it.calsazo.app.MainActivity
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * The camera jobs through MainActivity's camera channel, against the camera stand-in (CameraPeer)
 * wired to Robolectric's Bluetooth shadows: writes on be81 go to the peer, its notifications come
 * back on be82.
 */
@RunWith(RobolectricTestRunner::class)
class CameraLinkChannelTest {
    private val app = RuntimeEnvironment.getApplication()
    private val channel = "it.calsazo.app/camera"
    private val address = "00:11:22:33:44:55"
    private val peer = CameraPeer("X4 1A2B")
    private val pushes = ArrayList<Map<*, *>>()
    private lateinit var adapter: BluetoothAdapter
    private lateinit var messenger: BinaryMessenger
    private lateinit var activity: MainActivity

    private class Reply : MethodChannel.Result {
        var value: Any? = null
        var done = false
        override fun success(result: Any?) { value = result; done = true }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { value = errorCode; done = true }
        override fun notImplemented() { value = "notImplemented"; done = true }
    }

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setEnabled(true)
        CameraController.context = null
        GpxRecorder.appContext = null
        GpxRecorder.activeTrack = null
        CameraController.connectionListeners.clear()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        messenger = activity.flutterEngine!!.dartExecutor.binaryMessenger
        messenger.setDartMethodCallHandler(channel) { call, result ->
            if (call.method == "statoCamera") pushes.add(call.arguments as Map<*, *>)
            result.success(null)
        }
    }

    @After
    fun tearDown() {
        CameraController.autoReconnect = false
        CameraController.disconnect(null, false)
        CameraController.workerHandler.removeCallbacksAndMessages(null)
    }

    private fun call(method: String, args: Any? = null): Reply {
        val reply = Reply()
        messenger.invokeFromDart(channel, method, args, reply)
        settle()
        return reply
    }

    /** Lets [ms] pass on the fake clock, running the worker and main loopers as it goes. */
    private fun settle(ms: Long = 0) {
        var left = ms
        do {
            val step = minOf(left, 100L)
            if (step > 0) ShadowSystemClock.advanceBy(Duration.ofMillis(step))
            left -= step
            repeat(3) {
                shadowOf(CameraController.workerHandler.looper).idle()
                shadowOf(Looper.getMainLooper()).idle()
            }
        } while (left > 0)
    }

    private fun advertise(device: BluetoothDevice, data: ByteArray, rssi: Int) {
        val record = ReflectionHelpers.callStaticMethod<ScanRecord>(
            ScanRecord::class.java, "parseFromBytes", ClassParameter.from(ByteArray::class.java, data)
        )
        shadowOf(adapter.bluetoothLeScanner).addScanResult(ScanResult(device, record, rssi, 0L))
    }

    /** The camera's GATT server: service be80, be81 written to the peer, be82 notifying with CCCD. */
    private fun wireCamera(device: BluetoothDevice) {
        val service = BluetoothGattService(CameraPeer.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        val write = object : BluetoothGattCharacteristic(
            CameraPeer.WRITE_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE,
            BluetoothGattCharacteristic.PERMISSION_WRITE
        ) {
            override fun setValue(value: ByteArray?): Boolean {
                val ok = super.setValue(value)
                if (value != null) peer.onWrite(value)
                return ok
            }
        }
        val notify = BluetoothGattCharacteristic(
            CameraPeer.NOTIFY_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0
        )
        notify.addDescriptor(
            BluetoothGattDescriptor(CameraProtocol.CCCD_UUID, BluetoothGattDescriptor.PERMISSION_WRITE)
        )
        service.addCharacteristic(write)
        service.addCharacteristic(notify)
        shadowOf(device).setGattConnectionInterceptor { gatt: BluetoothGatt ->
            shadowOf(gatt).addDiscoverableService(service)
            peer.setNotifier { chunk -> shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, notify, chunk) }
            shadowOf(gatt).notifyConnection(address)
        }
    }

    private fun fix(lat: Double) {
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = 9.19; speed = 8f
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        settle(1000)
    }

    @Test
    fun searchChooseRecordStopAndListTheVideoTrack() {
        val camera = adapter.getRemoteDevice(address)
        wireCamera(camera)
        advertise(camera, peer.advertisingData(), -52)
        // A device without the camera service or a camera-like name is left out.
        advertise(adapter.getRemoteDevice("66:77:88:99:AA:BB"), byteArrayOf(8, 0x09) + "Speaker".toByteArray(), -40)

        val found = call("cerca", mapOf("durataMs" to 3000))
        assertFalse(found.done)
        settle(3000)
        assertEquals(
            mapOf("trovate" to listOf(mapOf("nome" to "X4 1A2B", "indirizzo" to address, "rssi" to -52)), "errore" to null),
            found.value
        )

        call("scegli", mapOf("indirizzo" to address, "nome" to "X4 1A2B"))
        // Session open 1.5 s after the notifications are on, model read 1.5 s later.
        settle(3500)
        val prefs = app.getSharedPreferences("calsazo_camera", Context.MODE_PRIVATE)
        assertEquals(address, prefs.getString("indirizzo", null))
        assertTrue(peer.synced)
        var stato = call("stato").value as Map<*, *>
        assertEquals("pronta", stato["collegamento"])
        assertEquals(87, stato["batteria"])
        assertEquals("X4", stato["modello"])
        assertEquals("pronta", pushes.last()["collegamento"])
        assertEquals(CarLink.PRONTA, CarCamera.connectionState)

        call("avvia")
        settle(500)
        assertEquals(true, (call("stato").value as Map<*, *>)["registra"])
        assertTrue(peer.recording)
        assertEquals(CarLink.REGISTRA, CarCamera.connectionState)
        fix(45.46)
        fix(45.47)

        call("ferma")
        settle(2000)
        stato = call("stato").value as Map<*, *>
        assertEquals(false, stato["registra"])
        assertEquals(false, stato["inAttesa"])
        assertEquals("VID_1.insv", stato["ultimoFile"])
        assertEquals(listOf(4, 5), peer.commands.filter { it == 4 || it == 5 })

        val tracks = call("gpxVideo").value as List<*>
        assertEquals(1, tracks.size)
        val track = tracks[0] as Map<*, *>
        assertTrue((track["nome"] as String).startsWith("insta360-"))
        val text = File(track["percorso"] as String).readText()
        assertEquals(2, Regex("<trkpt ").findAll(text).count())
        assertTrue(text.contains("<!-- VID_1.insv -->"))
        assertEquals(true, call("eliminaGpxVideo", mapOf("percorso" to track["percorso"])).value)
        assertEquals(emptyList<Any>(), call("gpxVideo").value)

        // A photo from video mode: mode switch, photo sub-mode, then the shot.
        call("foto")
        settle(500)
        stato = call("stato").value as Map<*, *>
        assertEquals(true, stato["inFoto"])
        assertEquals("IMG_2.insp", stato["ultimoFile"])
        assertEquals(listOf(7, 7, 3), peer.commands.takeLast(3))
    }

    @Test
    fun permissionsAreAskedAndAnsweredWhenTheActivityGetsThem() {
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        val asked = call("permessi")
        assertFalse(asked.done)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(1201, request.requestCode)
        activity.onRequestPermissionsResult(1201, request.requestedPermissions, intArrayOf(0, 0))
        assertEquals(true, asked.value)

        val secure = Reply()
        messenger.invokeFromDart("it.calsazo.app/android", "setSecure", true, secure)
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
    }
}
