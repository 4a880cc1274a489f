package it.calsazo.app

import android.content.Intent
import android.os.Looper
import android.graphics.SurfaceTexture
import android.view.Surface
import androidx.car.app.HandshakeInfo
import androidx.car.app.SurfaceContainer
import androidx.car.app.model.Action
import androidx.car.app.navigation.model.NavigationTemplate
import androidx.car.app.testing.ScreenController
import androidx.car.app.testing.SessionController
import androidx.car.app.testing.TestAppManager
import androidx.car.app.testing.TestCarContext
import androidx.car.app.testing.TestScreenManager
import androidx.lifecycle.Lifecycle
import org.robolectric.RuntimeEnvironment
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration
import org.robolectric.shadows.ShadowLooper

/**
 * The start command (README): Robolectric hosts the app. It creates MainActivity and calls its
 * channels as the Dart side would, then starts the car app through CarService, its Session and
 * first Screen on the Car App Library's testing host, and prints what the car screen shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class StartApp {
    private fun reply(label: String) = object : MethodChannel.Result {
        override fun success(result: Any?) = println("$label -> $result")
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
            println("$label -> error $errorCode $errorMessage")
        override fun notImplemented() = println("$label -> not implemented")
    }

    @Test
    fun start() {
        println("== car: CarService")
        val service = Robolectric.setupService(CarService::class.java)
        val carContext = TestCarContext.createCarContext(RuntimeEnvironment.getApplication())
        carContext.updateHandshakeInfo(HandshakeInfo("", 7))
        val session = service.onCreateSession()
        println("engine calsazo_main before the session: ${FlutterEngineCache.getInstance().get("calsazo_main") != null}")
        SessionController(session, carContext, Intent()).moveToState(Lifecycle.State.RESUMED)
        ShadowLooper.idleMainLooper()
        val engine = FlutterEngineCache.getInstance().get("calsazo_main")
        println("engine calsazo_main started by the session: ${engine != null}")
        engine?.dartExecutor?.binaryMessenger?.invokeFromDart("it.calsazo.app/car", "autoCollegata", null, reply("car autoCollegata"))
        val screen = carContext.getCarService(TestScreenManager::class.java).top
        println("first screen: ${screen.javaClass.simpleName}")
        // The testing host's screens follow its own lifecycle owner: start the first screen as the host would.
        ScreenController(screen).moveToState(Lifecycle.State.RESUMED)
        val template = screen.onGetTemplate()
        println("template: ${template.javaClass.simpleName}")
        (template as? NavigationTemplate)?.actionStrip?.actions?.forEach { a: Action ->
            println("  action: ${a.title ?: a.type}")
        }

        val callback = carContext.getCarService(TestAppManager::class.java).surfaceCallback!!
        val surface = Surface(SurfaceTexture(0))
        callback.onSurfaceAvailable(SurfaceContainer(surface, 800, 480, 160))
        // No map token here: the renderer gives up on the map after 10 s and draws the dashboard alone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10_500))
        // The Dart side pushes the ride; the 1 s tick redraws the dashboard.
        val ride = mapOf("isRecording" to true, "fase" to "recording", "speedKnown" to true, "speedKmh" to 87, "distanceKm" to 12.4)
        engine?.dartExecutor?.binaryMessenger?.invokeFromDart("it.calsazo.app/car", "pushRideSnapshot", ride, reply("car pushRideSnapshot"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        val canvas = surface.lockCanvas(null).also { surface.unlockCanvasAndPost(it) }
        val drawn = shadowOf(canvas).let { c -> (0 until c.textHistoryCount).map { c.getDrawnTextEvent(it).text } }
        println("car surface (${callback.javaClass.simpleName}) drew: ${drawn.distinct().take(14)}")

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val phone = activity.flutterEngine!!.dartExecutor.binaryMessenger
        println("== phone: MainActivity")
        phone.invokeFromDart("it.calsazo.app/android", "isRooted", null, reply("android isRooted"))
        phone.invokeFromDart("it.calsazo.app/camera", "stato", null, reply("camera stato"))
        phone.invokeFromDart("it.calsazo.app/camera", "gpxVideo", null, reply("camera gpxVideo"))
    }
}
