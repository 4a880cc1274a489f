/*
 * Reacts to observed values according to a fixed kind. Kind 0 turns ride phase changes into camera
 * start and stop tasks. Kind 1 turns car connection changes into camera tasks. Any other kind
 * forwards a connection flag to Flutter over the method channel. Camera tasks are posted to
 * CameraController's worker handler, some delayed by 5 s.
 */
package app.camera

import android.util.Log
import app.calsazo.car.FlutterEngineHolder
import app.calsazo.car.RecorderState
import app.calsazo.car.RideSnapshot
import app.calsazo.car.RideState

class StateObserver(private val kind: Int) : androidx.lifecycle.Observer<Any?> {
    override fun onChanged(obj: Any?) {
        when (kind) {
        0 -> {
            val snapshot = obj as RideSnapshot
            val newPhase = snapshot.fase
            val prevPhase = CameraController.ridePhase
            // The phase is stored before the auto-record check, so the next change compares
            // against the real previous phase even while auto-record is off.
            CameraController.ridePhase = newPhase
            if (CameraController.state.isConfigured && CameraController.state.autoRec) {
                if (!snapshot.soloNavigazione) {
                    // Entering RECORDING from PAUSED is not a start, so pausing and resuming does
                    // not restart the camera.
                    val started = newPhase == RecorderState.RECORDING &&
                            prevPhase != RecorderState.RECORDING &&
                            prevPhase != RecorderState.PAUSED
                    val ended = prevPhase.isActive && !newPhase.isActive
                    when {
                        started -> {
                            Log.i("RideCam", "Ride started: camera recording")
                            CameraController.workerHandler.post(CameraTask(5))
                        }
                        ended -> {
                            Log.i("RideCam", "Ride over: camera stops")
                            CameraController.workerHandler.post(CameraTask(6))
                            // Task 17 is queued, 5 s later, only if RideState reports no active
                            // ride when the end is seen.
                            if (!RideState.active) {
                                CameraController.workerHandler.postDelayed(CameraTask(17), 5000L)
                            }
                        }
                    }
                }
            }
        }
        1 -> {
            val carConnected = obj as Boolean
            if (CameraController.state.isConfigured) {
                if (carConnected) {
                    CameraController.workerHandler.post(CameraTask(8))
                } else {
                    // Losing the car during an active phase schedules nothing.
                    if (!RideState.snapshot.fase.isActive) {
                        // Only a phase that is not active queues task 18 after the same 5 s delay.
                        CameraController.workerHandler.postDelayed(CameraTask(18), 5000L)
                    }
                }
            }
        }
        else -> {
            val connected = obj as Boolean
            // When the channel is null, the safe call drops the value without sending it.
            FlutterEngineHolder.methodChannel?.invokeMethod("carConnected", connected)
        }
    }
    }
}
