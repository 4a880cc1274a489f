/*
 * Connects the Flutter side of the phone app. provideFlutterEngine returns the shared engine
 * instead of letting the activity create its own, configureFlutterEngine registers two channel
 * handlers and subscribes the camera listener, and onDestroy undoes that subscription. Permission
 * results for request 1201 go back to the Dart call held in pendingPermissionResult.
 */
package it.calsazo.app

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import app.bluetooth.scan.ChannelCallHandler
import app.bluetooth.scan.StyleUpdateLambda
import app.calsazo.car.FlutterEngineHolder
import app.calsazo.car.RideState
import app.camera.CameraController
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

/**
 * The phone app: a Flutter activity on the engine it shares with the car ("calsazo_main", started
 * with the camera link by FlutterEngineHolder), whose two channels carry the Android commands
 * (channel 0) and the camera commands (channel 1, on which the camera state "statoCamera" is
 * pushed).
 */
class MainActivity : FlutterActivity() {
    /** The camera channel; ScanTask pushes "statoCamera" on it. */
    var cameraChannel: MethodChannel? = null

    /** The "permessi" call waiting for the answer to permission request 1201. */
    var pendingPermissionResult: MethodChannel.Result? = null

    val mainHandler = Handler(Looper.getMainLooper())

    /** Pushes each camera state to Dart while this screen is open. */
    private val cameraStateListener = StyleUpdateLambda(0, this)

    /**
     * The activity runs on the engine kept by FlutterEngineHolder, the same holder the car code
     * goes through.
     */
    override fun provideFlutterEngine(context: Context): FlutterEngine =
        FlutterEngineHolder.getOrStartEngine(context)

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        // Both channels use ChannelCallHandler; the index 0 or 1 tells them apart, and each is
        // given this activity.
        MethodChannel(messenger, "it.calsazo.app/android").setMethodCallHandler(ChannelCallHandler(this, 0))
        val camera = MethodChannel(messenger, "it.calsazo.app/camera")
        camera.setMethodCallHandler(ChannelCallHandler(this, 1))
        // Kept in a field so code outside this method can push on the camera channel later.
        cameraChannel = camera
        // This pairs with the remove in onDestroy. The listener holds this activity, so leaving it
        // registered would keep a destroyed activity reachable.
        CameraController.connectionListeners.add(cameraStateListener)
        // Set here and reset to false in onDestroy, so screenOpen follows this activity's
        // lifetime.
        RideState.screenOpen = true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // For example, grants [GRANTED, DENIED] answer false. An empty array, which Android
        // delivers when the request is interrupted, also answers false.
        if (requestCode == 1201) {
            // The call answers true only when every requested permission was granted.
            val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            // With no call waiting, the result is dropped. Clearing the field afterwards stops a
            // later result from answering the same Dart call twice, since a Result may be answered
            // only once.
            pendingPermissionResult?.success(granted)
            pendingPermissionResult = null
        }
    }

    override fun onDestroy() {
        // Removed first, so the listener holding this activity stops getting camera states before
        // teardown continues.
        CameraController.connectionListeners.remove(cameraStateListener)
        RideState.screenOpen = false
        super.onDestroy()
    }
}
