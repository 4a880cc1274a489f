/*
 * Handles GATT connection-state and MTU events on the controller's thread, for the current GATT
 * only. A successful connect asks for a larger MTU, and the MTU reply triggers service discovery
 * whether or not the request succeeded. A disconnect or any failed status tears the link down
 * through disconnect, which is told whether to reconnect by autoReconnect.
 */
package app.camera

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothProfile

/**
 * Eventi di stato GATT sul thread del controller. [kind] 0: ([first] = newState, [second] = status);
 * [kind] 1: ([first] = status, [second] = mtu).
 */
@android.annotation.SuppressLint("MissingPermission")
class GattStateRunnable(
    private val gatt: BluetoothGatt,
    private val first: Int,
    private val second: Int,
    private val kind: Int
) : Runnable {
    override fun run() {
        // Events of a GATT that is no longer the current one are ignored.
        if (gatt !== CameraController.gatt) return
        when (kind) {
            0 -> {
                val newState = first
                val status = second
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    // A larger MTU first; services are discovered once it is answered (kind 1).
                    val asked = try {
                        gatt.requestMtu(MTU_WANTED)
                    } catch (e: Exception) {
                        false
                    }
                    // When requestMtu returns false or throws, no MTU request is pending, so
                    // discovery starts right away.
                    if (!asked) gatt.discoverServices()
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                    CameraController.disconnect(null, CameraController.autoReconnect)
                }
            }
            else -> {
                val status = first
                val mtu = second
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // mtu changes only on success; a failed reply keeps the earlier value.
                    CameraController.mtu = mtu
                }
                gatt.discoverServices()
            }
        }
    }

    companion object {
        const val MTU_WANTED = 517
    }
}
