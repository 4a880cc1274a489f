/*
 * Tests FlutterEngineHolder.invokeWithTimeout against an engine whose Dart side is played by
 * setDartMethodCallHandler, with Robolectric's paused main looper moved forward by hand. It covers
 * a reply and an error reaching their callbacks, a failing request that reports one error at its
 * timeout, and retries that succeed once both the channel and the handler exist.
 */
package app.calsazo.car

import android.os.Looper
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Car -> Dart requests: FlutterEngineHolder.invokeWithTimeout, TrackingTask, MethodResultCallback. */
@RunWith(RobolectricTestRunner::class)
class CarLinkRequestTest {
    private val car = "it.calsazo.app/car"
    private val messenger = FlutterEngine(RuntimeEnvironment.getApplication()).dartExecutor.binaryMessenger
    private val looper = shadowOf(Looper.getMainLooper())
    private val successes = mutableListOf<Any?>()
    private val errors = mutableListOf<Any?>()

    /**
     * Every request sends id r1 and records success values and error messages in separate lists.
     */
    private fun request(method: String, timeoutMs: Long) =
        FlutterEngineHolder.invokeWithTimeout(method, mapOf("id" to "r1"), { successes.add(it) }, { errors.add(it) }, timeoutMs)

    @After
    fun tearDown() {
        FlutterEngineHolder.methodChannel = null
    }

    @Test
    fun replyAndErrorReachTheCaller() {
        FlutterEngineHolder.methodChannel = MethodChannel(messenger, car)
        messenger.setDartMethodCallHandler(car) { call, result ->
            if (call.method == "avviaGiro") {
                result.success(mapOf("esito" to "ok", "id" to call.argument<String>("id")))
            } else {
                result.error("ko", "Giro non avviato", null)
            }
        }
        request("avviaGiro", 20_000)
        request("fermaGiro", 20_000)
        // One idle delivers both calls and both replies; the error callback gets the message, not
        // the code.
        looper.idle()
        assertEquals(listOf(mapOf("esito" to "ok", "id" to "r1")), successes)
        assertEquals(listOf<Any?>("Giro non avviato"), errors)
    }

    @Test
    fun unansweredRequestTimesOutOnceWithTheMessage() {
        // The Dart side never sets a handler, so every attempt is notImplemented.
        FlutterEngineHolder.methodChannel = MethodChannel(messenger, car)
        request("uscite", 1_200)
        // At 1 s, still under the 1.2 s timeout, no error is reported even though every attempt
        // failed.
        looper.idleFor(Duration.ofMillis(1_000))
        assertTrue(errors.isEmpty())
        // By 3 s in all the timeout has passed, and exactly one error is reported, not one per
        // attempt.
        looper.idleFor(Duration.ofMillis(2_000))
        assertEquals(1, errors.size)
        assertTrue((errors[0] as String).contains("non risponde sul telefono"))
        assertTrue(successes.isEmpty())
    }

    @Test
    fun retriesUntilTheChannelAndTheDartHandlerExist() {
        // Sent before this test sets any channel, so the first attempts have nothing to call.
        request("percorsi", 20_000)
        looper.idleFor(Duration.ofMillis(700))
        // The engine is up, but Dart has not set its handler yet.
        FlutterEngineHolder.methodChannel = MethodChannel(messenger, car)
        looper.idleFor(Duration.ofMillis(700))
        assertTrue(successes.isEmpty())
        messenger.setDartMethodCallHandler(car) { _, result -> result.success("pronto") }
        // Once the handler exists, the next retry within 600 ms gets the reply.
        looper.idleFor(Duration.ofMillis(600))
        assertEquals(listOf<Any?>("pronto"), successes)
        assertTrue(errors.isEmpty())
    }
}
