/*
 * Tests CarSessionHandler against a fake Dart handler that records every call and always answers
 * with an error. Two sends in a row must produce one outgoing call and one refresh. Once the
 * looper delivers the error reply, the handler is free again and a later send reaches Dart.
 */
package app.calsazo.car

import android.os.Looper
import androidx.car.app.Screen
import androidx.car.app.model.MessageTemplate
import androidx.car.app.model.Template
import androidx.car.app.testing.TestCarContext
import androidx.car.app.testing.TestScreenManager
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** CarSessionHandler's car role: the "avviaUscita" request goes out once until its reply comes. */
@RunWith(RobolectricTestRunner::class)
class BridgeOutingStartTest {
    private val calls = mutableListOf<MethodCall>()

    @Before fun dartSide() {
        val engine = FlutterEngine(RuntimeEnvironment.getApplication())
        FlutterEngineHolder.methodChannel = MethodChannel(engine.dartExecutor.binaryMessenger, "it.calsazo.app/car")
        // Registered as the Dart side, so calls made through FlutterEngineHolder.methodChannel
        // arrive here without any Dart program running.
        engine.dartExecutor.binaryMessenger.setDartMethodCallHandler("it.calsazo.app/car") { call, result ->
            calls += call
            result.error("errore", "Percorso non disponibile", null)
        }
    }

    @After fun noChannel() {
        FlutterEngineHolder.methodChannel = null
    }

    @Test fun requestGoesOutOnceUntilTheReply() {
        val carContext = TestCarContext.createCarContext(RuntimeEnvironment.getApplication())
        val screen = object : Screen(carContext) {
            override fun onGetTemplate(): Template = MessageTemplate.Builder("uscita").build()
        }
        carContext.getCarService(TestScreenManager::class.java).push(screen)
        var refreshes = 0
        val session = CarSessionHandler(screen, "avviaUscita", "u7", "Giro del lago") { refreshes++ }

        // The second send comes before any reply is delivered, so it finds the request still in
        // flight and is dropped.
        session.sendRequest(true, false, "t1", "vicino")
        session.sendRequest(true, false, "t1", "vicino")
        // finished is true while a request is in flight, not only after it completes.
        assertTrue(session.finished)
        assertEquals(1, refreshes)
        // Idling the main looper delivers the queued call and the fake's error reply.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, calls.size)
        assertEquals("avviaUscita", calls[0].method)
        // The map pairs the constructor's id with the four sendRequest arguments, in order:
        // registra, accettaEsonero, traccia, aggancio.
        assertEquals(
            mapOf("id" to "u7", "registra" to true, "accettaEsonero" to false, "traccia" to "t1", "aggancio" to "vicino"),
            calls[0].arguments
        )
        // The failure reply frees the request again, so the next tap sends it anew.
        assertFalse(session.finished)
        // A null traccia is accepted; the call count below shows this send went out.
        session.sendRequest(false, false, null, "inizio")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, calls.size)
    }
}
