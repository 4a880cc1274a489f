package app.camera

import android.util.Log
import app.calsazo.car.FlutterEngineHolder
import app.calsazo.car.RecorderState
import app.calsazo.car.RideSnapshot
import app.calsazo.car.RideState

class StateObserver(private val kind: Int) : androidx.lifecycle.E_2 {
    override fun onChanged(obj: Any?) {
        when (kind) {
        0 -> {
            val snapshot = obj as RideSnapshot
            val newPhase = snapshot.fase
            // The previous phase must be read before it is overwritten, since both checks compare
            // old and new.
            val prevPhase = CameraBluetooth.connectionPhase
            CameraBluetooth.connectionPhase = newPhase
            if (CameraBluetooth.state.isConfigured && CameraBluetooth.state.autoRec) {
                if (!snapshot.soloNavigazione) {
                    // Going from PAUSED back to RECORDING is not a new start, so recording isn't
                    // started twice.
                    val started = newPhase == RecorderState.RECORDING &&
                            prevPhase != RecorderState.RECORDING &&
                            prevPhase != RecorderState.PAUSED
                    // Leaving any active phase counts as the end, whatever the new phase is.
                    val ended = prevPhase.isActive && !newPhase.isActive
                    when {
                        started -> {
                            Log.i("RideCam", "Ride started: camera recording")
                            CameraBluetooth.bleHandler.post(IndexedRunnable(5))
                        }
                        ended -> {
                            Log.i("RideCam", "Ride over: camera stops")
                            CameraBluetooth.bleHandler.post(IndexedRunnable(6))
                            // The delayed follow-up is queued only when no ride is active.
                            if (!RideState.active) {
                                CameraBluetooth.bleHandler.postDelayed(IndexedRunnable(17), 5000L)
                            }
                        }
                    }
                }
            }
        }
        1 -> {
            val hasLocation = obj as Boolean
            if (CameraBluetooth.state.isConfigured) {
                if (hasLocation) {
                    CameraBluetooth.bleHandler.post(IndexedRunnable(8))
                } else {
                    // Losing location during an active phase schedules nothing.
                    if (!RideState.snapshot.fase.isActive) {
                        CameraBluetooth.bleHandler.postDelayed(IndexedRunnable(18), 5000L)
                    }
                }
            }
        }
        else -> {
            val connected = obj as Boolean
            FlutterEngineHolder.methodChannel?.invokeMethod("carConnected", connected)
        }
    }
    }
}
