/*
 * Checks that MainActivity runs on the Flutter engine cached as calsazo_main. It also checks that
 * the camera channel's permessi call is answered only from the permission result with request code
 * 1201. CarLinkReplies records each reply, so the test can see that none arrived before that
 * result.
 */
package it.calsazo.app

import app.calsazo.car.CarLinkReplies
import io.flutter.embedding.engine.FlutterEngineCache
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CarLinkStartTest {
    @After
    fun tearDown() {
        // The cached engine outlives the activity, so it is destroyed here to keep the next test
        // from reusing it.
        FlutterEngineCache.getInstance().get("calsazo_main")?.destroy()
    }

    @Test
    fun phoneScreenSharesTheCarEngineAndAnswersPermissionRequest1201() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        assertSame(FlutterEngineCache.getInstance().get("calsazo_main"), activity.flutterEngine)
        val messenger = activity.flutterEngine!!.dartExecutor.binaryMessenger
        val replies = CarLinkReplies()
        messenger.invokeFromDart("it.calsazo.app/camera", "permessi", null, replies)
        // There is no reply yet, because the call waits for the permission result.
        assertTrue(replies.got.isEmpty())
        // Both permissions are granted, 0 being PERMISSION_GRANTED, so the waiting call gets true.
        activity.onRequestPermissionsResult(1201, arrayOf("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"), intArrayOf(0, 0))
        assertEquals(listOf<Any?>(true), replies.got)
        // The shared engine outlives the screen.
        controller.destroy()
        // Destroying the activity leaves the cached engine in place.
        assertNotNull(FlutterEngineCache.getInstance().get("calsazo_main"))
    }
}
