/*
 * Sets up Robolectric's Bluetooth and location shadows so CameraController reaches CameraPeer as
 * if it were a real device. attach installs a GATT connection interceptor: when the controller
 * connects, it exposes the service, binds the peer's notifier to that connection's
 * onCharacteristicChanged and reports the connection. Bytes set on the write characteristic go to
 * peer.onWrite. settle alternates runs of the camera worker and main loopers with small steps of
 * the fake clock, and fix feeds a GPS location and then lets a second pass.
 */
package app.camera

import android.Manifest
import android.app.Application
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
import app.camera.device.CameraPeer
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * The host's part for the camera stand-in, on Robolectric's Bluetooth shadows: the adapter on,
 * BLUETOOTH_SCAN, BLUETOOTH_CONNECT and ACCESS_FINE_LOCATION granted; [attach] advertises [peer] and
 * gives it the GATT service be80 (be81 writes go to the peer, be82 with its CCCD carries the peer's
 * notifications). [settle] lets time pass on the fake clock, [fix] gives a GPS fix.
 */
class CameraPeerHost(private val app: Application, val peer: CameraPeer, val address: String = "00:11:22:33:44:55") {
    /**
     * Scans and remote devices go through this adapter's shadows.
     */
    val adapter: BluetoothAdapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter

    /**
     * Permissions are granted and the adapter is enabled at construction; a test that needs a
     * denial has to deny afterwards.
     */
    init {
        shadowOf(app).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        shadowOf(adapter).setEnabled(true)
    }

    /** The camera in reach: its GATT server answers connections, and it advertises at [rssi]. */
    fun attach(rssi: Int = -52): BluetoothDevice {
        val device = adapter.getRemoteDevice(address)
        val service = BluetoothGattService(CameraPeer.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        // The peer sees every non-null byte array set on this characteristic, right after it is
        // stored; a null value is stored but not forwarded.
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
        // The notify characteristic carries the CCCD descriptor, with write permission, so
        // notifications can be switched on.
        val notify = BluetoothGattCharacteristic(
            CameraPeer.NOTIFY_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0
        )
        notify.addDescriptor(
            BluetoothGattDescriptor(CameraProtocol.CCCD_UUID, BluetoothGattDescriptor.PERMISSION_WRITE)
        )
        service.addCharacteristic(write)
        service.addCharacteristic(notify)
        // The interceptor runs on every connection and binds the peer's notifier to the newest
        // gatt, so notifications always go to the latest connection.
        shadowOf(device).setGattConnectionInterceptor { gatt: BluetoothGatt ->
            shadowOf(gatt).addDiscoverableService(service)
            peer.setNotifier { chunk -> shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, notify, chunk) }
            shadowOf(gatt).notifyConnection(address)
        }
        // The device advertises the peer's own data at the given rssi.
        advertise(device, peer.advertisingData(), rssi)
        return device
    }

    /** An advertising record with [data] from [device], as a scan sees it. */
    fun advertise(device: BluetoothDevice, data: ByteArray, rssi: Int) {
        // parseFromBytes is reached through reflection to turn the raw bytes into a ScanRecord;
        // the scan result's timestamp is 0.
        val record = ReflectionHelpers.callStaticMethod<ScanRecord>(
            ScanRecord::class.java, "parseFromBytes", ClassParameter.from(ByteArray::class.java, data)
        )
        shadowOf(adapter.bluetoothLeScanner).addScanResult(ScanResult(device, record, rssi, 0L))
    }

    /** Runs what is due now, then lets [ms] pass on the fake clock, running the camera worker and main loopers as it goes. */
    fun settle(ms: Long = 0) {
        // Traced for settle(250): run, step 100, run, step 100, run, step 50, run, then return.
        // That is four runs, while settle(0) runs once.
        var left = ms
        while (true) {
            // Each run idles both loopers three times, because work on one looper can post to the
            // other.
            repeat(3) {
                shadowOf(CameraController.workerHandler.looper).idle()
                shadowOf(Looper.getMainLooper()).idle()
            }
            if (left <= 0) return
            val step = minOf(left, 100L)
            ShadowSystemClock.advanceBy(Duration.ofMillis(step))
            left -= step
        }
    }

    /** A GPS fix at [lat], then one second passes. */
    fun fix(lat: Double) {
        // The fix has a fixed longitude and a speed of 8 m/s, and its times are read from the fake
        // clocks, so successive fixes are a second apart.
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = 9.19; speed = 8f
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        settle(1000)
    }
}
