/*
 * Tests CarMapRenderer, the surface callback that NavigationScreen hands to the car host. Without
 * a map token, the dashboard is drawn straight onto the surface canvas and redrawn on a timer.
 * With a token, a map session uses the style for the car's day/night mode and shows the dashboard
 * as a full-screen widget, and tracks pushed from Dart reach it quickly. Two small tests cover an
 * empty BitmapPool and the routing of surface gestures to a pointer overlay. Time moves only
 * through idleFor on the main looper, and tearDown resets the token and the shared ride state.
 */
package app.calsazo.car

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.os.Looper
import android.view.Surface
import androidx.car.app.SurfaceCallback
import androidx.car.app.SurfaceContainer
import androidx.car.app.testing.ScreenController
import androidx.car.app.testing.TestAppManager
import androidx.car.app.testing.TestCarContext
import androidx.lifecycle.Lifecycle
import app.ride.channel.RideChannelHandler
import com.mapbox.common.MapboxOptions
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import io.flutter.plugin.common.MethodCall
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * The car map surface on the app-testing host: NavigationScreen hands its renderer to the host as
 * the SurfaceCallback, the host gives it a surface, and the ride state is drawn on the surface.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class MapSurfaceDashboardTest {
    /**
     * A day-mode context used by most tests; the night test builds its own after switching
     * qualifiers.
     */
    private val car: TestCarContext = TestCarContext.createCarContext(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() {
        // The token and the RideState singletons are static, so they are reset so the next test
        // starts with no token, an empty snapshot and no main track.
        MapboxOptions.accessToken = ""
        RideState.snapshot = RideSnapshot.EMPTY
        RideState.mainTrack = null
    }

    /**
     * Advances the fake clock, so delayed posts such as retries and the periodic tick run.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** NavigationScreen created on the host; returns the callback the host received and the surface given to it. */
    private fun hostSurface(): Pair<SurfaceCallback, Surface> {
        // Moving the screen to CREATED is enough for the renderer to be registered as the host's
        // surface callback, as the assertion below checks.
        ScreenController(NavigationScreen(car)).moveToState(Lifecycle.State.CREATED)
        val callback = car.getCarService(TestAppManager::class.java).surfaceCallback
        assertNotNull("the renderer is the host's surface callback", callback)
        val surface = Surface(SurfaceTexture(0))
        // An 800x480 surface at 160 dpi, with visible and stable areas that cover all of it.
        callback!!.onSurfaceAvailable(SurfaceContainer(surface, 800, 480, 160))
        callback.onVisibleAreaChanged(Rect(0, 0, 800, 480))
        callback.onStableAreaChanged(Rect(0, 0, 800, 480))
        return callback to surface
    }

    /** The canvas the surface hands out (Robolectric keeps one per surface). */
    private fun surfaceCanvas(surface: Surface): Canvas =
        surface.lockCanvas(null).also { surface.unlockCanvasAndPost(it) }

    /**
     * Returns drawn text in draw order; the checks below test whether a value is present, not
     * where it sits.
     */
    private fun texts(canvas: Canvas): List<String> {
        val shadow = shadowOf(canvas)
        return (0 until shadow.textHistoryCount).map { shadow.getDrawnTextEvent(it).text }
    }

    /**
     * Publishes a recording ride with a known speed, which the dashboard shows as text.
     */
    private fun pushRide(speedKmh: Int) {
        RideState.publish(
            RideSnapshot.EMPTY.copy(isRecording = true, fase = RecorderState.RECORDING, speedKnown = true, speedKmh = speedKmh),
        )
    }

    @Test
    fun withoutTokenTheDashboardIsDrawnOnTheSurfaceCanvasAndTheTickRedraws() {
        MapboxOptions.accessToken = ""
        val (_, surface) = hostSurface()
        // No token: the renderer retries for 10 s, then draws the dashboard without the map.
        idle(10_500)
        pushRide(87)
        // The 1 s tick (or the ride observers) redraws with the new speed.
        idle(1_100)
        // The drawn texts are passed as the failure message to help diagnose a missing speed.
        assertTrue(texts(surfaceCanvas(surface)).toString(), "87" in texts(surfaceCanvas(surface)))
        pushRide(42)
        idle(1_100)
        assertTrue(texts(surfaceCanvas(surface)).toString(), "42" in texts(surfaceCanvas(surface)))
    }

    @Test
    fun withTokenTheDashboardIsAWidgetOverTheStyleOfTheCarsDayNightMode() {
        MapboxOptions.accessToken = "pk.test"
        // The night qualifier is applied before the context is created, and the chosen style URI
        // follows it.
        RuntimeEnvironment.setQualifiers("+night")
        val night = TestCarContext.createCarContext(RuntimeEnvironment.getApplication())
        ScreenController(NavigationScreen(night)).moveToState(Lifecycle.State.CREATED)
        // The cast fails if the host's callback is not a CarMapRenderer.
        val renderer = night.getCarService(TestAppManager::class.java).surfaceCallback as CarMapRenderer
        // The ride is published before the surface arrives, so the first frame already has speed
        // 63.
        pushRide(63)
        renderer.onSurfaceAvailable(SurfaceContainer(Surface(SurfaceTexture(0)), 800, 480, 160))
        // 1.1 s lets the style load and one tick pass.
        idle(1_100)
        val map = checkNotNull(renderer.mapSession)
        val style = checkNotNull(map.mapSurface.mapboxMap.getStyle())
        assertEquals("mapbox://styles/mapbox/navigation-night-v1", style.styleURI)
        // The track layers were set up on the loaded style, and the dashboard bitmap is the full-screen widget.
        assertTrue(style.styleLayers.any { it.id == "calsazo-traccia-linea" })
        // The dashboard widget is keyed "schermo" and sized to the whole 800x480 surface.
        val widget = checkNotNull(map.widgets["schermo"])
        assertEquals(800, widget.bitmap.width)
        assertEquals(480, widget.bitmap.height)
        // A track pushed by the Dart side reaches the map at the next frame, well before the 1 s tick.
        RideChannelHandler(6).onMethodCall(MethodCall("impostaTraccia", doubleArrayOf(45.46, 9.19, 45.47, 9.2)), CarLinkReplies())
        // 100 ms is well short of the 1 s tick.
        idle(100)
        assertEquals(1, style.getSourceAs<GeoJsonSource>("calsazo-traccia")!!.features.size)
    }

    @Test
    fun aPoolWithNoListHasNoNext() {
        // A fresh pool that was never given a list reports no next bitmap.
        assertFalse(BitmapPool(4).hasNext())
    }

    @Test
    fun scrollFlingAndTapOnTheSurfaceReachTheOverlay() {
        val (callback, _) = hostSurface()
        val seen = mutableListOf<String>()
        (callback as CarMapRenderer).overlay = object : PointerLayer {
            override fun draw(canvas: Canvas, viewport: Rect, density: Float, nightMode: Boolean) {}
            override fun onPointerDown(surfaceX: Float, surfaceY: Float) { seen += "scroll $surfaceX,$surfaceY" }
            override fun onPointerMove(surfaceX: Float, surfaceY: Float) { seen += "fling $surfaceX,$surfaceY" }
            override fun onPointerUp(surfaceX: Float, surfaceY: Float) { seen += "tap $surfaceX,$surfaceY" }
        }
        // Traced mapping: onScroll reaches onPointerDown, onFling reaches onPointerMove and
        // onClick reaches onPointerUp, each with its two values passed through unchanged.
        callback.onScroll(30f, 0f)
        callback.onFling(-900f, 0f)
        callback.onClick(100f, 200f)
        assertEquals(listOf("scroll 30.0,0.0", "fling -900.0,0.0", "tap 100.0,200.0"), seen)
    }
}
