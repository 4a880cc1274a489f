package app.calsazo.car

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.camera.CameraController
import app.camera.StateObserver
import app.camera.StyleLambda

/**
 * The car session's events: [carEvents] tells whether a car session is open (true when
 * LocationScreen starts, false when it is destroyed), [rideEvents] carries each published ride
 * snapshot. They are RideState's LiveData.
 */
object CarSessionEvents {
    @JvmField val carEvents: LiveData<Boolean> = RideState.recordingLive
    @JvmField val rideEvents: LiveData<RideSnapshot> = RideState.snapshotLive
}

/** Listeners stay for the whole process. */
fun <T> LiveData<T>.addListener(listener: Observer<in T>) = observeForever(listener)

/** The camera action handler of the car's action strip: CameraState.recorderState. */
object CameraStatusBridge {
    var stateCallback: StyleLambda?
        get() = CameraState.recorderState
        set(value) {
            CameraState.recorderState = value
        }
}

// The names FlutterEngineHolder gives CameraController's members.
var CameraController.appContext: Context?
    get() = context
    set(value) {
        context = value
    }

val CameraController.carEventListener: StateObserver get() = carObserver

val CameraController.rideEventListener: StateObserver get() = rideObserver

val CameraController.stateListeners get() = connectionListeners
