/*
 * Drives a LocationScreen session through its lifecycle with SessionController. It checks that the
 * session starts the cached engine and sends carConnected true on create and false on destroy.
 */
package app.calsazo.car

import android.content.Intent
import android.os.Looper
import androidx.car.app.testing.SessionController
import androidx.car.app.testing.TestCarContext
import androidx.lifecycle.Lifecycle
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.function.Consumer

/** The car Session (LocationScreen) starts the engine and tells Dart when the car comes and goes. */
@RunWith(RobolectricTestRunner::class)
class CarLinkSessionTest {
    @Before
    fun setUp() {
        // Each test starts its own engine.
        FlutterEngineCache.getInstance().get("calsazo_main")?.destroy()
    }

    @After
    fun tearDown() {
        // Clearing dartMain keeps this test's handler setup from running for engines started by
        // later tests.
        DartExecutor.dartMain = null
        FlutterEngineCache.getInstance().get("calsazo_main")?.destroy()
    }

    @Test
    fun carConnectedGoesToDartWhenTheCarSessionStartsAndEnds() {
        val sent = mutableListOf<Any?>()
        // dartMain is given a messenger; this one installs the car channel handler that records
        // the arguments of carConnected.
        DartExecutor.dartMain = Consumer { messenger ->
            messenger.setDartMethodCallHandler("it.calsazo.app/car") { call, result ->
                if (call.method == "carConnected") sent.add(call.arguments)
                result.success(null)
            }
        }
        val carContext = TestCarContext.createCarContext(RuntimeEnvironment.getApplication())
        val controller = SessionController(LocationScreen(), carContext, Intent())
        // Moving to CREATED runs the session's creation, and the looper is idled before the checks
        // so that posted work runs.
        controller.moveToState(Lifecycle.State.CREATED)
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(FlutterEngineCache.getInstance().get("calsazo_main"))
        // A single true shows creation sends the message once.
        assertEquals(listOf<Any?>(true), sent)

        controller.moveToState(Lifecycle.State.DESTROYED)
        shadowOf(Looper.getMainLooper()).idle()
        // Destroying the session adds false after the earlier true.
        assertEquals(listOf<Any?>(true, false), sent)
    }
}
