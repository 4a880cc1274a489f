/*
 * Carries GATT callbacks for the camera onto the controller's thread and acts on them there,
 * ignoring events from any GATT other than the current one. After service discovery it stores the
 * command characteristic, turns on notifications and writes the CCCD. When that write completes,
 * kind 1 opens the session through resetSession. Each completed characteristic write clears
 * writeBusy so drainWriteQueue can send the next chunk.
 */
package app.camera

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattDescriptor
import android.os.Build

/**
 * Eventi GATT sul thread del controller: [kind] 0 = scrittura completata, 1 = CCCD scritto
 * (notifiche attive: si apre la sessione), 2 = servizi scoperti.
 */
@android.annotation.SuppressLint("MissingPermission")
@Suppress("DEPRECATION")
class GattEventRunnable(private val gatt: BluetoothGatt, private val kind: Int) : Runnable {
    override fun run() {
        if (gatt !== CameraController.gatt) return
        when (kind) {
            0 -> {
                // The write in flight is done: the next chunk may go.
                CameraController.writeBusy = false
                CameraController.drainWriteQueue()
            }
            1 -> CameraController.resetSession()
            else -> {
                val service = gatt.getService(CameraProtocol.SERVICE_UUID)
                val write = service?.getCharacteristic(CameraProtocol.WRITE_UUID)
                val notify = service?.getCharacteristic(CameraProtocol.NOTIFY_UUID)
                // A camera missing either characteristic is disconnected with a message, passing
                // false where the state handler passes autoReconnect.
                if (write == null || notify == null) {
                    CameraController.disconnect("Servizio della camera non trovato.", false)
                    return
                }
                CameraController.commandCharacteristic = write
                gatt.setCharacteristicNotification(notify, true)
                val cccd = notify.getDescriptor(CameraProtocol.CCCD_UUID)
                if (cccd == null) {
                    // Without the descriptor there is nothing to write: the session opens now.
                    CameraController.resetSession()
                    return
                }
                val value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                // From API 33 the value goes with the write call; older versions set it on the
                // descriptor first, hence the deprecation suppression.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    gatt.writeDescriptor(cccd, value)
                } else {
                    cccd.value = value
                    gatt.writeDescriptor(cccd)
                }
            }
        }
    }
}
