/*
 * Filters BLE scan results down to likely cameras and hands each one to the worker handler as a
 * FoundDevice, together with the shared results map, inside a ScanTask. A result that advertises
 * CameraProtocol.SERVICE_UUID always passes. Any other result passes only if its name matches one
 * of a fixed set of prefixes or substrings.
 */
package app.camera

import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.util.Log
import app.bluetooth.scan.ScanTask

/**
 * Raccoglie i dispositivi trovati durante la scansione BLE.
 */
class BleScanCallback(val results: LinkedHashMap<String, FoundDevice>) : ScanCallback() {
    override fun onScanResult(callbackType: Int, result: ScanResult) {
        // Se il servizio della camera non viene annunciato, filtriamo per nome.
        val record = result.scanRecord
        // Uses the advertised name first and falls back to the device name. A SecurityException
        // from reading the device name is treated the same as having no name.
        val name = record?.deviceName ?: try {
            result.device.name
        } catch (e: SecurityException) {
            null
        }
        val hasService =
            result.scanRecord?.serviceUuids?.any { it.uuid == CameraProtocol.SERVICE_UUID } == true
        if (!hasService) {
            // Without the service UUID, an unnamed result is dropped. For example, " X3 Pro" trims
            // to "X3 Pro" and passes, but a bare "X3" fails because that prefix includes a
            // trailing space.
            val trimmed = name?.trim() ?: return
            if (!trimmed.startsWith("Ace", ignoreCase = true) && !trimmed.contains(
                    "Insta360",
                    ignoreCase = true
                ) &&
                !trimmed.startsWith("GO 3", ignoreCase = true) &&
                !trimmed.startsWith("X3 ", ignoreCase = true) && !trimmed.startsWith(
                    "X4 ",
                    ignoreCase = true
                )
            ) {
                return
            }
        }
        val display = name ?: "Insta360"
        val found = FoundDevice(
            address = result.device.address,
            name = display,
            rssi = result.rssi
        )
        // Nothing is done with the results map on the scan callback's thread; the work is deferred
        // to the worker handler.
        CameraController.workerHandler.post(ScanTask(5, results, found))
    }

    override fun onScanFailed(errorCode: Int) {
        Log.w("VeloraCam", "Scan failed: $errorCode")
    }
}
