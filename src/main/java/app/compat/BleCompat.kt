/*
 * Keeps the API 33 GATT write behind one API-gated method.
 */
package app.compat

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.os.Build
import androidx.annotation.RequiresApi

/** Scrittura GATT con la firma di API 33, che restituisce il codice di stato. */
object BleCompat {
    /**
     * JvmStatic lets Java call BleCompat.writeValue directly. RequiresApi stops callers on older
     * levels, where this writeCharacteristic overload does not exist.
     */
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    @android.annotation.SuppressLint("MissingPermission")
    fun writeValue(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray): Int =
        gatt.writeCharacteristic(characteristic, value, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
}
