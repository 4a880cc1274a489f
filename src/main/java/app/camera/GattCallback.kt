/*
 * Moves each BluetoothGatt callback onto CameraController.workerHandler as a small runnable tagged
 * with a kind code. All GATT follow-up work therefore runs on that handler's thread, in the order
 * the callbacks arrived. Status is passed along, not checked, for every event except remote RSSI
 * reads, which are filtered here.
 */
package app.camera

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor

/**
 * Inoltra gli eventi GATT al thread del gestore Bluetooth.
 */
class GattCallback : BluetoothGattCallback() {

    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        // The arguments go in the order newState, then status, with kind 0.
        CameraController.workerHandler.post(GattStateRunnable(gatt, newState, status, 0))
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        CameraController.workerHandler.post(GattEventRunnable(gatt, 2))
    }

    @Suppress("DEPRECATION")
    override fun onCharacteristicChanged(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic
    ) {
        // The deprecated overload reads the characteristic's value field, which the stack can
        // overwrite after this returns, so a copy is posted. A null value posts nothing.
        characteristic.value?.let { v ->
            CameraController.workerHandler.post(CharacteristicValueRunnable(gatt, v.copyOf(), 0))
        }
    }

    override fun onCharacteristicChanged(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        value: ByteArray
    ) {
        // The bytes are copied so the queued runnable does not share the caller's array. Tag 1
        // separates this overload from the deprecated one, which posts with tag 0.
        CameraController.workerHandler.post(CharacteristicValueRunnable(gatt, value.copyOf(), 1))
    }

    override fun onCharacteristicWrite(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        status: Int
    ) {
        CameraController.workerHandler.post(GattEventRunnable(gatt, 0))
    }

    override fun onDescriptorWrite(
        gatt: BluetoothGatt,
        descriptor: BluetoothGattDescriptor,
        status: Int
    ) {
        CameraController.workerHandler.post(GattEventRunnable(gatt, 1))
    }

    override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
        // The argument order here is status, then mtu, which is the reverse of the
        // connection-state post, and the kind is 1.
        CameraController.workerHandler.post(GattStateRunnable(gatt, status, mtu, 1))
    }

    override fun onReadRemoteRssi(gatt: BluetoothGatt, rssi: Int, status: Int) {
        // A failed read is dropped, so the stored signal keeps its last good value.
        // DispatchRunnable kind 0 then applies the RSSI only if this gatt is still
        // CameraController.gatt, and it publishes only when the copied state actually differs.
        if (status != BluetoothGatt.GATT_SUCCESS) return
        // aggiorna l'RSSI solo se la lettura è riuscita
        CameraController.workerHandler.post(DispatchRunnable(gatt, rssi, 0))
    }
}
