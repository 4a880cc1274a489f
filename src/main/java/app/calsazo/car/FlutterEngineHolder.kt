/*
 * Keeps one Flutter engine per process together with its car MethodChannel, and sends channel
 * calls that wait for the Dart side to be ready. invokeWithTimeout posts a TrackingTask to the
 * main handler. invokeWhenReady retries every 500 ms while methodChannel is null, and once the
 * channel exists it passes the reply to MethodResultCallback. Both paths give up with the same
 * message once the time since startTime exceeds timeoutMs. getOrStartEngine sets up camera state
 * once, then returns the cached engine or builds, wires and caches a new one.
 */
package app.calsazo.car

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import app.camera.CameraController
import app.camera.GpxRecorder
import app.camera.CameraState
import app.camera.CameraTask
import app.camera.ConnectionState
import app.camera.StateObserver
import app.camera.StyleLambda
import app.ride.channel.RideChannelHandler
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel

object FlutterEngineHolder {
    /**
     * invokeWhenReady treats null as the engine not being ready and polls until it is set.
     */
    @JvmField var methodChannel: MethodChannel? = null
    @JvmField var engine: FlutterEngine? = null
    @JvmField var pendingRunnable: CameraTask? = null
    @JvmField var counter: Int = 0
    /**
     * Makes sure defaultListener is added to carConnectedLive only once, even if a new engine is
     * built later.
     */
    @JvmField var entrypointRegistered = false
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    @JvmField val defaultListener: StateObserver = StateObserver(2)

    @JvmStatic
    fun invokeWithTimeout(
        method: String,
        arguments: Any?,
        onSuccess: (Any?) -> Any?,
        onError: (Any?) -> Any?,
        timeoutMs: Long
    ) {
        // elapsedRealtime keeps counting through deep sleep and is unaffected by wall-clock
        // changes, so the timeout still holds across sleep.
        val startTime = SystemClock.elapsedRealtime()
        val task = TrackingTask(onError, method, arguments, startTime, timeoutMs, onSuccess, 0)
        mainHandler.post(task)
    }

    @JvmStatic
    fun invokeWhenReady(
        startTime: Long,
        timeoutMs: Long,
        onError: (Any?) -> Any?,
        onSuccess: (Any?) -> Any?,
        arguments: Any?,
        method: String
    ) {
        val channel = methodChannel
        if (channel == null) {
            // Elapsed time is measured from the startTime carried by each retry task, not from
            // this attempt. With timeoutMs 90000, retries spaced 500 ms apart end after about 180
            // tries.
            if (SystemClock.elapsedRealtime() - startTime > timeoutMs) {
                onError.invoke("Ridely non risponde sul telefono. Sblocca il telefono e apri l'app.")
                return
            }
            // Engine not started yet; try again shortly
            val task = TrackingTask(onError, method, arguments, startTime, timeoutMs, onSuccess, 1)
            mainHandler.postDelayed(task, 500L)
            return
        }
        channel.invokeMethod(method, arguments, MethodResultCallback(startTime, timeoutMs, onSuccess, onError, arguments, method))
    }

    @JvmStatic
    fun getOrStartEngine(context: Context): FlutterEngine {
        // Any pending CameraTask is removed from the main handler and its reference is cleared
        // before anything else runs.
        val pending = pendingRunnable
        if (pending != null) {
            mainHandler.removeCallbacks(pending)
        }
        pendingRunnable = null

        // Camera state is initialised once per process, guarded by context being null.
        if (CameraController.context == null) {
            val applicationContext = context.applicationContext
            CameraController.context = applicationContext
            val sharedPreferences = applicationContext.getSharedPreferences("calsazo_camera", Context.MODE_PRIVATE)
            CameraController.prefs = sharedPreferences

            val address = sharedPreferences.getString("indirizzo", null)
            val name = sharedPreferences.getString("nome", null)
            val model = sharedPreferences.getString("modello", null)
            // With a saved address the state starts as SCOLLEGATA, and with none it starts as
            // NESSUNA. auto_rec defaults to true.
            val type: ConnectionState = if (address != null) ConnectionState.SCOLLEGATA else ConnectionState.NESSUNA
            val autoRecord = sharedPreferences.getBoolean("auto_rec", true)
            CameraController.state = CameraState(address = address, name = name, connection = type, model = model, autoRec = autoRecord)
            app.calsazo.car.CameraState.cameraActionHandler = StyleLambda(1)
            CameraController.publish(CameraController.state)
            RideState.carConnectedLive.observeForever(CameraController.carObserver)
            RideState.snapshotLive.observeForever(CameraController.rideObserver)
            // The state listener is invoked right away with the current state instead of waiting
            // for the next change.
            if (GpxRecorder.appContext == null) {
                GpxRecorder.appContext = applicationContext.applicationContext
                val stateListener = StyleLambda(0)
                CameraController.connectionListeners.add(stateListener)
                stateListener.invoke(CameraController.state)
            }
        }

        // Returning a cached engine leaves methodChannel and engine untouched.
        val cached = FlutterEngineCache.getInstance().get("calsazo_main")
        if (cached != null) {
            return cached
        }
        Log.i("RidelyCar", "Starting the Flutter engine")

        val flutterEngine = FlutterEngine(context.applicationContext)
        flutterEngine.addEngineLifecycleListener(EngineDestroyListener(flutterEngine))

        val channel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "it.calsazo.app/car")
        channel.setMethodCallHandler(RideChannelHandler(6))
        methodChannel = channel
        engine = flutterEngine

        if (!entrypointRegistered) {
            entrypointRegistered = true
            RideState.carConnectedLive.observeForever(defaultListener)
        }

        // The Dart entrypoint starts only after the call handler is set, and the engine is cached
        // only after that, so later calls reuse it.
        flutterEngine.dartExecutor.executeDartEntrypoint(
            DartExecutor.DartEntrypoint.createDefault()
        )
        FlutterEngineCache.getInstance().put("calsazo_main", flutterEngine)
        return flutterEngine
    }
}
