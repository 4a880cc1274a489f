/*
 * Runs the app end to end on Robolectric and prints what each side shows instead of asserting. On
 * the car side it creates a session from CarService and brings the session and its first screen to
 * RESUMED. It then hands the renderer a surface and pushes a ride and a track over the
 * it.calsazo.app/car channel. Finally it reads back the map's style, centre, track source, widgets
 * and dashboard. On the phone side it attaches a CameraPeerHost, opens MainActivity and calls the
 * camera channel in order: search, choose, state, start, fixes, stop and the GPX list.
 */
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
import app.calsazo.car.CarMapRenderer
import app.calsazo.car.DatiCruscotto
import app.camera.CameraPeerHost
import app.camera.device.CameraPeer
import com.mapbox.common.MapboxOptions
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.getSourceAs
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
 * The start command (README): Robolectric hosts the app. It starts the car app through CarService, its
 * Session and first Screen on the Car App Library's testing host and prints what the car map shows;
 * then it creates MainActivity, puts the camera stand-in in reach and calls the phone's channels as
 * the Dart side would.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class StartApp {
    /**
     * Prints every outcome under label and forwards only successful results to got; errors and
     * notImplemented are printed without calling it.
     */
    private fun reply(label: String, got: (Any?) -> Unit = {}) = object : MethodChannel.Result {
        override fun success(result: Any?) = println("$label -> $result").also { got(result) }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
            println("$label -> error $errorCode $errorMessage")
        override fun notImplemented() = println("$label -> not implemented")
    }

    @Test
    fun start() {
        println("== car: CarService")
        val service = Robolectric.setupService(CarService::class.java)
        val carContext = TestCarContext.createCarContext(RuntimeEnvironment.getApplication())
        // HandshakeInfo takes the host package name and the host's Car App API level, here 7.
        carContext.updateHandshakeInfo(HandshakeInfo("", 7))
        val session = service.onCreateSession()
        // Printed before and after the session starts, so the output shows whether the session is
        // what creates the engine.
        println("engine calsazo_main before the session: ${FlutterEngineCache.getInstance().get("calsazo_main") != null}")
        SessionController(session, carContext, Intent()).moveToState(Lifecycle.State.RESUMED)
        // Runs what the session posted to the main thread; the cached engine is fetched only after
        // this.
        ShadowLooper.idleMainLooper()
        val engine = FlutterEngineCache.getInstance().get("calsazo_main")
        println("engine calsazo_main started by the session: ${engine != null}")
        engine?.dartExecutor?.binaryMessenger?.invokeFromDart("it.calsazo.app/car", "autoCollegata", null, reply("car autoCollegata"))
        // top is the screen the session pushed first.
        val screen = carContext.getCarService(TestScreenManager::class.java).top
        println("first screen: ${screen.javaClass.simpleName}")
        // The testing host's screens follow its own lifecycle owner: start the first screen as the host would.
        ScreenController(screen).moveToState(Lifecycle.State.RESUMED)
        val template = screen.onGetTemplate()
        println("template: ${template.javaClass.simpleName}")
        (template as? NavigationTemplate)?.actionStrip?.actions?.forEach { a: Action ->
            println("  action: ${a.title ?: a.type}")
        }

        // The renderer registered with the testing app manager as the surface callback; the !!
        // stops the run if none was set.
        val callback = carContext.getCarService(TestAppManager::class.java).surfaceCallback!!
        // The Dart side's map plugin sets the map token before the car hands over its surface.
        MapboxOptions.accessToken = "pk.start"
        val surface = Surface(SurfaceTexture(0))
        // The same 800 by 480 surface at 160 dpi as in the map tests.
        callback.onSurfaceAvailable(SurfaceContainer(surface, 800, 480, 160))
        // The Dart side pushes the ride and its track; the map draws them at the next frame.
        val ride = mapOf("isRecording" to true, "fase" to "recording", "speedKnown" to true, "speedKmh" to 87, "distanceKm" to 12.4)
        engine?.dartExecutor?.binaryMessenger?.invokeFromDart("it.calsazo.app/car", "pushRideSnapshot", ride, reply("car pushRideSnapshot"))
        // Sent as a flat array of six doubles.
        val track = doubleArrayOf(45.46, 9.19, 45.47, 9.2, 45.48, 9.21)
        engine?.dartExecutor?.binaryMessenger?.invokeFromDart("it.calsazo.app/car", "impostaTraccia", track, reply("car impostaTraccia"))
        // 1.1 s of main-looper time lets the next frame draw the pushed ride and track.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        // The surface callback is the CarMapRenderer, whose map session owns the Mapbox map.
        val map = (callback as CarMapRenderer).mapSession!!.mapSurface.mapboxMap
        val style = map.getStyle()!!
        println("car map (${callback.javaClass.simpleName}): style ${style.styleURI}, centre ${map.cameraState.center?.coordinates()}")
        // calsazo-traccia is the GeoJSON source that holds the drawn track; the line prints null
        // if the style has no such source.
        println("  track: ${style.getSourceAs<GeoJsonSource>("calsazo-traccia")?.features?.map { it.geometry()?.toJson() }}")
        println("  widgets: ${callback.mapSession!!.widgets.map { (name, w) -> "$name ${w.bitmap.width}x${w.bitmap.height}" }}")
        val d = callback.stateProvider() as DatiCruscotto
        println("  dashboard: ${d.velocitaKmh} km/h, ${d.fase}, ${d.distanzaKm} km, gps ${d.gps}, navigation ${d.navigazione}")

        // A camera stand-in in reach; the Dart side finds it, chooses it, records a short ride and lists its track.
        val host = CameraPeerHost(RuntimeEnvironment.getApplication(), CameraPeer("X4 1A2B"))
        // The peer is put in reach before MainActivity is built, so the first search can find it.
        host.attach()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val phone = activity.flutterEngine!!.dartExecutor.binaryMessenger
        println("== phone: MainActivity")
        phone.invokeFromDart("it.calsazo.app/android", "isRooted", null, reply("android isRooted"))
        // Calls one camera method, lets the host settle for ms, and returns the last successful
        // result, or null if the call failed or has not answered.
        fun camera(method: String, args: Any? = null, ms: Long = 0): Any? {
            var got: Any? = null
            phone.invokeFromDart("it.calsazo.app/camera", method, args, reply("camera $method") { got = it })
            host.settle(ms)
            return got
        }
        // The search runs for 3000 ms and is given as long to settle; the reply's trovate entry
        // lists the cameras found, and the casts throw if the call did not succeed.
        val found = (camera("cerca", mapOf("durataMs" to 3000), 3000) as Map<*, *>)["trovate"] as List<*>
        // The first camera found is chosen, with 3.5 s allowed for the link to come up.
        camera("scegli", found.first(), 3500)
        camera("stato")
        camera("avvia", ms = 500)
        camera("stato")
        // Three fixes arrive while recording, so the track has points to write.
        listOf(45.46, 45.47, 45.48).forEach(host::fix)
        // Stopping is given 2 s before stato and gpxVideo read the result.
        camera("ferma", ms = 2000)
        camera("stato")
        camera("gpxVideo")
    }
}
