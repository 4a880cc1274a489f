/*
 * Runs a BLE scan with a time limit. It checks the permission and the adapter, starts the scanner
 * with a callback that fills an ordered map, and posts a delayed worker task that is given the
 * scanner, the callback and the map so it can stop the scan and report. Each failure path posts
 * exactly one ScanTask to the main handler and then returns.
 */
package app.camera

import android.bluetooth.BluetoothManager
import android.content.Context
import app.bluetooth.scan.ScanResultHandler
import app.bluetooth.scan.ScanTask

/**
 * Avvia la ricerca BLE delle camere e ne pianifica la fine dopo [durationMs]; la risposta arriva
 * a [onResult] sul main thread (ScanTask 2/3 in caso di errore, 4 con l'elenco).
 */
@android.annotation.SuppressLint("MissingPermission")
class ScanTimeoutTask(private val durationMs: Long, private val onResult: ScanResultHandler) : Runnable {
    override fun run() {
        val main = CameraController.mainHandler
        // Checked first, so no Bluetooth call is made without the permission.
        if (!CameraController.hasBluetoothPermission(true)) {
            main.post(ScanTask(2, onResult, "Serve il permesso \u00abDispositivi nelle vicinanze\u00bb."))
            return
        }
        val bm = CameraController.context?.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        val adapter = bm?.adapter
        // A missing service, a missing adapter and a disabled adapter all get the same answer.
        if (adapter == null || !adapter.isEnabled) {
            main.post(ScanTask(2, onResult, "Il Bluetooth \u00e8 spento."))
            return
        }
        try {
            val scanner = adapter.bluetoothLeScanner
            // The adapter can report enabled and still give no LE scanner, so this case gets the
            // same message as a disabled adapter.
            if (scanner == null) {
                main.post(ScanTask(2, onResult, "Il Bluetooth \u00e8 spento."))
                return
            }
            // LinkedHashMap keeps devices in the order they were first seen, and the scan callback
            // and the delayed task share this one map.
            val found = LinkedHashMap<String, FoundDevice>()
            val callback = BleScanCallback(found)
            scanner.startScan(callback)
            // The scan stops and the list is answered after the given duration.
            CameraController.workerHandler.postDelayed(
                FourArgDispatchRunnable(scanner, callback, found, onResult, 0),
                durationMs
            )
        } catch (e: Exception) {
            // Any exception from getting or starting the scanner is reported once through ScanTask
            // kind 3 instead of escaping run.
            main.post(ScanTask(3, onResult, e))
        }
    }
}
