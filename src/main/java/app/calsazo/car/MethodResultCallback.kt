/*
 * Turns a MethodChannel reply into the caller's callbacks. success forwards the result, and error
 * forwards the message, or the code when the message is null. notImplemented retries after 500 ms
 * until timeoutMs has passed since startTimeMs.
 */
package app.calsazo.car

import android.os.SystemClock
import io.flutter.plugin.common.MethodChannel

class MethodResultCallback(
    @JvmField val startTimeMs: Long,
    @JvmField val timeoutMs: Long,
    @JvmField val onSuccess: (Any?) -> Any?,
    @JvmField val onError: (Any?) -> Any?,
    @JvmField val arguments: Any?,
    @JvmField val method: String
) : MethodChannel.Result {
    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        onError.invoke(errorMessage ?: errorCode)
    }

    override fun notImplemented() {
        val elapsed = SystemClock.elapsedRealtime() - startTimeMs
        // The retry task keeps the original startTimeMs, so repeated notImplemented replies still
        // stop at the same deadline.
        if (elapsed > timeoutMs) {
            onError.invoke("Ridely non risponde sul telefono. Sblocca il telefono e apri l'app.")
            return
        }
        // The Dart side has not registered its handler yet; retry shortly
        FlutterEngineHolder.mainHandler.postDelayed(
            TrackingTask(onError, method, arguments, startTimeMs, timeoutMs, onSuccess, 2),
            500L
        )
    }

    override fun success(result: Any?) {
        onSuccess.invoke(result)
    }
}
