/*
 * Hands a notification's bytes to CameraController on its thread, but only when the notifying GATT
 * is still the controller's current one; bytes from a replaced connection are dropped.
 */
package app.camera

import android.bluetooth.BluetoothGatt

/**
 * Notifica ricevuta dalla camera, sul thread del controller. I due [kind] (callback vecchio e
 * nuovo di Android) si trattano allo stesso modo.
 */
class CharacteristicValueRunnable(
    private val gatt: BluetoothGatt,
    private val value: ByteArray,
    private val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> if (gatt === CameraController.gatt) CameraController.onDataReceived(value)
            else -> if (gatt === CameraController.gatt) CameraController.onDataReceived(value)
        }
    }
}
