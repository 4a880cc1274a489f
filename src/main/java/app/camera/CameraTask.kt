/*
 * Runs one action on CameraController, chosen by which, as a Runnable posted on the controller's
 * handler, some of them delayed. Each action reads and writes the controller's shared state,
 * pendingStart, autoReconnect and handshakeDone, so one task changes what later tasks do. For
 * example, tasks 12 and 14 clear autoReconnect, and that turns the reconnect tasks 1 and 7 into
 * no-ops. Task 16 opens the session after the handshake: it queues two frames, starts polling and
 * may hand a deferred start to startTask. Tasks 20 and 21 act outside the camera, on the Flutter
 * engine holder and on Cleaner.
 */
package app.camera

import android.util.Log
import app.calsazo.car.FlutterEngineHolder
import app.calsazo.car.RideState
import com.mapbox.bindgen.Cleaner
import io.flutter.embedding.engine.FlutterEngineCache

/** Azioni eseguite sul main thread (anche differite), scelte da [which]. */
class CameraTask(val which: Int) : Runnable {
    /**
     * A which value with no branch falls into the empty else, so it does nothing.
     */
    override fun run() {
        when (which) {
            // Starts recording only on a ready link that is not already recording, so a repeated
            // or late run cannot start a second recording.
            0 -> if (CameraController.state.connection == ConnectionState.PRONTA && !CameraController.state.registers) {
                CameraController.startRecording()
            }
            // A reconnect runs only if autoReconnect is still set when the task runs, which lets
            // an explicit disconnect cancel reconnects that are already queued.
            1 -> if (CameraController.autoReconnect) {
                CameraController.connect()
            }
            2 -> CameraController.drainWriteQueue()
            // Tasks 3, 4 and 10 all do the same thing: they poll status only once the session is
            // open.
            3 -> if (CameraController.handshakeDone) {
                CameraController.pollStatus()
            }
            4 -> if (CameraController.handshakeDone) {
                CameraController.pollStatus()
            }
            5 -> if (CameraController.state.isConfigured) {
                // When not ready the start is deferred: task 16 sees pendingStart once the
                // session opens and posts task 0 after 900 ms.
                if (CameraController.state.connection != ConnectionState.PRONTA) {
                    // l'azione parte quando la camera sara' pronta
                    CameraController.pendingStart = true
                    CameraController.autoReconnect = true
                    CameraController.connect()
                } else {
                    CameraController.startRecording()
                }
            }
            6 -> {
                // Cleared first, so a start deferred by task 5 is dropped even when the camera is
                // not ready; one already handed on by task 16 is removed.
                CameraController.pendingStart = false
                CameraController.workerHandler.removeCallbacks(CameraController.startTask)
                if (CameraController.state.connection == ConnectionState.PRONTA) {
                    // State is replaced and published only when copy actually changes it, so a
                    // repeated request does not publish the same state again.
                    val updated = CameraController.state.copy(waiting = true)
                    if (updated != CameraController.state) {
                        CameraController.state = updated
                        CameraController.publish(updated)
                    }
                    CameraController.sendEmptyCommand(5)
                }
            }
            7 -> if (CameraController.autoReconnect) {
                CameraController.connect()
            }
            8 -> {
                // A scheduled release ("lascia") is dropped so the link asked for now stays up.
                CameraController.workerHandler.removeCallbacks(CameraController.releaseTask)
                CameraController.autoReconnect = true
                CameraController.connect()
            }
            // Acts only on a ready link that is not recording. Outside photo mode it switches mode
            // first; in photo mode it sends command 3 at once.
            9 -> if (CameraController.state.connection == ConnectionState.PRONTA && !CameraController.state.registers) {
                val updated = CameraController.state.copy(waiting = true)
                if (updated != CameraController.state) {
                    CameraController.state = updated
                    CameraController.publish(updated)
                }
                if (!CameraController.state.photoMode) {
                    // 100 o assente: si usa 0
                    val sottoModo = CameraController.state.photoSubMode?.takeIf { it != 100 } ?: 0
                    CameraController.switchMode(sottoModo, IndexedSupplier(1), true)
                } else {
                    CameraController.sendEmptyCommand(3)
                }
            }
            10 -> if (CameraController.handshakeDone) {
                CameraController.pollStatus()
            }
            11 -> CameraController.checkAutoDisconnect()
            12 -> {
                // Both flags are cleared before disconnect, so no queued reconnect and no deferred
                // start can bring the link back.
                CameraController.autoReconnect = false
                CameraController.pendingStart = false
                CameraController.disconnect(null, false)
            }
            13 -> {
                val handler = CameraController.workerHandler
                val task = CameraController.releaseTask
                // Removing first keeps a single release pending; each run restarts the 30 s
                // delay.
                handler.removeCallbacks(task)
                handler.postDelayed(task, 30000L)
            }
            14 -> {
                // dimentica la camera salvata
                CameraController.autoReconnect = false
                CameraController.pendingStart = false
                CameraController.disconnect(null, false)
                // With prefs null the whole chain is skipped and the saved address, name and model
                // stay stored.
                CameraController.prefs?.edit()?.remove("indirizzo")?.remove("nome")?.remove("modello")?.apply()
                // A fresh state that keeps only autoRec.
                val updated = CameraState(autoRec = CameraController.state.autoRec)
                if (updated != CameraController.state) {
                    CameraController.state = updated
                    CameraController.publish(updated)
                }
            }
            // Runs as the connect timeout: if a GATT link exists but the handshake never finished,
            // it disconnects with an error and passes the current autoReconnect on.
            15 -> if (CameraController.gatt != null && !CameraController.handshakeDone) {
                Log.i("DemoCam", "Camera not answering")
                CameraController.disconnect("La camera non risponde: \u00e8 accesa?", CameraController.autoReconnect)
            }
            16 -> if (CameraController.gatt != null && !CameraController.handshakeDone) {
                // la camera ha risposto: apertura della sessione
                CameraController.handshakeDone = true
                val handler = CameraController.workerHandler
                handler.removeCallbacks(CameraController.connectTimeoutTask)
                // The two frames are written in this order before polling starts: status poll at 300 ms,
                // keepalive at 1000 ms, task 19 at 1500 ms.
                CameraController.enqueueWrite(
                    CameraProtocol.withLengthPrefix(byteArrayOf(6, 0, 0) + "syNceNdinS".toByteArray(Charsets.US_ASCII))
                )
                // The 3-byte frame becomes 7 bytes in all, with prefix 07 00 00 00.
                CameraController.enqueueWrite(CameraProtocol.withLengthPrefix(byteArrayOf(5, 0, 0)))
                handler.postDelayed(CameraController.keepaliveTask, 1000L)
                handler.postDelayed(CameraController.statusPollTask, 300L)
                handler.postDelayed(CameraTask(19), 1500L)
                Log.i("DemoCam", "Camera ready")
                // The session is marked ready and any earlier error is cleared.
                val updated = CameraController.state.copy(connection = ConnectionState.PRONTA, error = null)
                if (updated != CameraController.state) {
                    CameraController.state = updated
                    CameraController.publish(updated)
                }
                if (CameraController.pendingStart) {
                    // Clearing the flag before posting means one deferred request yields only one
                    // startTask.
                    CameraController.pendingStart = false
                    handler.postDelayed(CameraController.startTask, 900L)
                }
            }
            17 -> if (!RideState.screenOpen) {
                CameraController.checkAutoDisconnect()
            }
            18 -> CameraController.checkAutoDisconnect()
            19 -> if (CameraController.handshakeDone) {
                // 48, 30 and 15 are each below 128, so each one fits in one varint byte: the
                // payload is 0A 03 30 1E 0F.
                CameraController.sendCommand(8, CameraProtocol.encodeFields(48, 30, 15))
            }
            20 -> {
                FlutterEngineHolder.pendingRunnable = null
                // The cached engine is destroyed only when the counter is zero, no ride phase is
                // active and no screen is open; if the cache holds no engine, the call does
                // nothing.
                if (FlutterEngineHolder.counter == 0) {
                    if (!RideState.snapshot.fase.isActive && !RideState.screenOpen) {
                        Log.i("DemoCar", "Car gone, no screen, no ride: stopping the Flutter engine")
                        FlutterEngineCache.getInstance().get("calsazo_main")?.destroy()
                    }
                }
            }
            21 -> Cleaner.a()
            else -> {}
        }
    }
}
