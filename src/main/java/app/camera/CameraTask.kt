package app.camera

import android.util.Log
import app.car.CarConnection
import app.calsazo.car.RideState
import com.mapbox.bindgen.Cleaner
import io.flutter.embedding.engine.FlutterEngineCache

/** Azioni eseguite sul main thread (anche differite), scelte da [which]. */
class CameraTask(val which: Int) : Runnable {
    override fun run() {
        when (which) {
            // Skipped while not ready or already recording, so a deferred start cannot fire on a
            // dropped link or twice.
            0 -> if (CameraBluetooth.state.connessione == ConnectionState.PRONTA && !CameraBluetooth.state.registrando) {
                CameraBluetooth.startCapture()
            }
            1 -> if (CameraBluetooth.autoReconnect) {
                CameraBluetooth.connect()
            }
            2 -> CameraBluetooth.keepAlive()
            3 -> if (CameraBluetooth.sessionReady) {
                CameraBluetooth.requestStatus()
            }
            4 -> if (CameraBluetooth.sessionReady) {
                CameraBluetooth.requestStatus()
            }
            5 -> if (CameraBluetooth.state.hasDevice()) {
                // When not ready the start is deferred: task 16 sees pendingAction once the
                // session opens and posts task 0 after 900 ms.
                if (CameraBluetooth.state.connessione != ConnectionState.PRONTA) {
                    // l'azione parte quando la camera sara' pronta
                    CameraBluetooth.pendingAction = true
                    CameraBluetooth.autoReconnect = true
                    CameraBluetooth.connect()
                } else {
                    CameraBluetooth.startCapture()
                }
            }
            6 -> {
                // Cleared first, so a start deferred by task 5 is dropped even when the camera is
                // not ready.
                CameraBluetooth.pendingAction = false
                if (CameraBluetooth.state.connessione == ConnectionState.PRONTA) {
                    val updated = CameraBluetooth.state.copy(attesa = true)
                    // Published only when the copy differs, so listeners never get an identical
                    // state twice.
                    if (updated != CameraBluetooth.state) {
                        CameraBluetooth.state = updated
                        CameraBluetooth.publish(updated)
                    }
                    CameraBluetooth.sendCommand(5)
                }
            }
            7 -> if (CameraBluetooth.autoReconnect) {
                CameraBluetooth.connect()
            }
            8 -> {
                // A scheduled reconnect is dropped so connect() runs once now and not again later.
                CameraBluetooth.handler.removeCallbacks(CameraBluetooth.reconnectTask)
                CameraBluetooth.autoReconnect = true
                CameraBluetooth.connect()
            }
            9 -> if (CameraBluetooth.state.connessione == ConnectionState.PRONTA && !CameraBluetooth.state.registrando) {
                val updated = CameraBluetooth.state.copy(attesa = true)
                if (updated != CameraBluetooth.state) {
                    CameraBluetooth.state = updated
                    CameraBluetooth.publish(updated)
                }
                // Outside photo mode the sub mode is switched first instead of sending command 3.
                if (!CameraBluetooth.state.isPhoto) {
                    // 100 o assente: si usa 0
                    val sottoModo = CameraBluetooth.state.sottoModoFoto?.takeIf { it != 100 } ?: 0
                    CameraBluetooth.setSubMode(sottoModo, ModeUpdate(1), true)
                } else {
                    CameraBluetooth.sendCommand(3)
                }
            }
            10 -> if (CameraBluetooth.sessionReady) {
                CameraBluetooth.requestStatus()
            }
            11 -> CameraBluetooth.shutdown()
            12 -> {
                // Flags are cleared before disconnecting so no later reconnect or deferred start
                // reopens the link.
                CameraBluetooth.autoReconnect = false
                CameraBluetooth.pendingAction = false
                CameraBluetooth.disconnect(null, false)
            }
            13 -> {
                val handler = CameraBluetooth.handler
                val task = CameraBluetooth.reconnectTask
                // Removing first keeps a single reconnect pending; each run restarts the 30 s
                // delay.
                handler.removeCallbacks(task)
                handler.postDelayed(task, 30000L)
            }
            14 -> {
                // dimentica la camera salvata
                CameraBluetooth.autoReconnect = false
                CameraBluetooth.pendingAction = false
                CameraBluetooth.disconnect(null, false)
                CameraBluetooth.prefs?.edit()?.remove("indirizzo")?.remove("nome")?.remove("modello")?.apply()
                // A fresh state that keeps only persistente.
                val updated = CameraStatus2(persistente = CameraBluetooth.state.persistente)
                if (updated != CameraBluetooth.state) {
                    CameraBluetooth.state = updated
                    CameraBluetooth.publish(updated)
                }
            }
            // Acts only while a GATT link exists without an opened session; whether it reconnects
            // follows autoReconnect.
            15 -> if (CameraBluetooth.gatt != null && !CameraBluetooth.sessionReady) {
                Log.i("DemoCam", "Camera not answering")
                CameraBluetooth.disconnect("La camera non risponde: \u00e8 accesa?", CameraBluetooth.autoReconnect)
            }
            16 -> if (CameraBluetooth.gatt != null && !CameraBluetooth.sessionReady) {
                // la camera ha risposto: apertura della sessione
                CameraBluetooth.sessionReady = true
                val handler = CameraBluetooth.handler
                handler.removeCallbacks(CameraBluetooth.handshakeTimeout)
                // The two frames are written in this order before polling starts: polls at 300 ms
                // and 1000 ms, task 19 at 1500 ms.
                CameraBluetooth.write(
                    CameraProtocol.withLengthPrefix(byteArrayOf(6, 0, 0) + "syNceNdinS".toByteArray(Charsets.US_ASCII))
                )
                CameraBluetooth.write(CameraProtocol.withLengthPrefix(byteArrayOf(5, 0, 0)))
                handler.postDelayed(CameraBluetooth.pollTask, 1000L)
                handler.postDelayed(CameraBluetooth.quickPollTask, 300L)
                handler.postDelayed(CameraTask(19), 1500L)
                Log.i("DemoCam", "Camera ready")
                val updated = CameraBluetooth.state.copy(connessione = ConnectionState.PRONTA, avviso = null)
                if (updated != CameraBluetooth.state) {
                    CameraBluetooth.state = updated
                    CameraBluetooth.publish(updated)
                }
                if (CameraBluetooth.pendingAction) {
                    CameraBluetooth.pendingAction = false
                    handler.postDelayed(CameraTask(0), 900L)
                }
            }
            17 -> if (!RideState.screen.session.isOpen()) {
                CameraBluetooth.shutdown()
            }
            18 -> CameraBluetooth.shutdown()
            19 -> if (CameraBluetooth.sessionReady) {
                CameraBluetooth.sendCommand(8, CameraProtocol.encodeFields(48, 30, 15))
            }
            20 -> {
                CarConnection.pendingStop = null
                // The engine is destroyed only with no car connected, no active ride and no open
                // screen session.
                if (CarConnection.connectedCars == 0) {
                    if (!RideState.rideActive && !RideState.screen.session.isOpen()) {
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
