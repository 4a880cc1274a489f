/*
 * Starts the shared engine through FlutterEngineHolder and sends car channel calls as if from
 * Dart. It checks the ride snapshot and the replies, then destroys the engine and checks that both
 * the cache entry and methodChannel are cleared.
 */
package app.calsazo.car

import android.os.Looper
import io.flutter.embedding.engine.FlutterEngineCache
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Engine start and reuse, Dart -> car calls on "it.calsazo.app/car" (RideChannelHandler), teardown. */
@RunWith(RobolectricTestRunner::class)
class CarLinkEngineTest {
    private val car = "it.calsazo.app/car"

    @Before
    fun setUp() {
        // Each test starts its own engine.
        FlutterEngineCache.getInstance().get("calsazo_main")?.destroy()
    }

    @After
    fun tearDown() {
        // Delivers the snapshots posted by pushRideSnapshot (see CarLinkRideStateTest.tearDown).
        shadowOf(Looper.getMainLooper()).idle()
        FlutterEngineCache.getInstance().get("calsazo_main")?.destroy()
        RideState.snapshot = RideSnapshot.EMPTY
        RideState.lastUpdateMs = 0L
    }

    @Test
    fun cachedEngineTakesRideSnapshotsFromDartUntilDestroyed() {
        val context = RuntimeEnvironment.getApplication()
        val engine = FlutterEngineHolder.getOrStartEngine(context)
        // A second call returns the same engine, so the engine is cached under its key and reused
        // rather than built again.
        assertSame(engine, FlutterEngineHolder.getOrStartEngine(context))
        assertSame(engine, FlutterEngineCache.getInstance().get("calsazo_main"))

        val messenger = engine.dartExecutor.binaryMessenger
        val replies = CarLinkReplies()
        // 87.6 km/h is stored as 87, and a blank titolo is stored as null.
        messenger.invokeFromDart(car, "pushRideSnapshot", mapOf("fase" to "recording", "speedKmh" to 87.6, "titolo" to " "), replies)
        // A list instead of a map is answered with the error code bad_args, and the snapshot keeps
        // the first call's values.
        messenger.invokeFromDart(car, "pushRideSnapshot", listOf(1, 2), replies)
        messenger.invokeFromDart(car, "autoCollegata", null, replies)
        assertEquals(RecorderState.RECORDING, RideState.snapshot.fase)
        assertEquals(87, RideState.snapshot.speedKmh)
        assertNull(RideState.snapshot.titolo)
        // Replies arrive in call order: success with null, the error code, then false.
        assertEquals(listOf<Any?>(null, "bad_args", false), replies.got)

        engine.destroy()
        assertNull(FlutterEngineCache.getInstance().get("calsazo_main"))
        // Destroying the engine also clears the holder's channel, so no later call can go to a
        // dead engine.
        assertNull(FlutterEngineHolder.methodChannel)
    }
}
