/*
 * Exercises the ride controls on the session's first screen: the guard on the start request and
 * its error path, the confirmation before stopping, the live navigation template built from
 * published ride state, and the camera buttons driven by the camera connection state. RideState
 * and CameraState are set directly after the host is built, because construction resets both.
 * template() rebuilds from the current state, so those reads need no invalidation.
 */
package app.calsazo.car

import android.os.Looper
import androidx.car.app.navigation.model.Maneuver
import androidx.car.app.navigation.model.MessageInfo
import androidx.car.app.navigation.model.NavigationTemplate
import androidx.car.app.navigation.model.RoutingInfo
import androidx.car.app.testing.TestAppManager
import androidx.car.app.testing.navigation.TestNavigationManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Ride jobs from the Session's first screen: start, stop, the live template, camera buttons. */
@RunWith(RobolectricTestRunner::class)
class CarScreensRideTest {
    /**
     * The base snapshot for a ride being recorded; each test copies it and changes only what it
     * checks.
     */
    private val riding = RideSnapshot.EMPTY.copy(fase = RecorderState.RECORDING)

    @Test
    fun startRideSendsOneRequestAndShowsTheFailure() {
        // No reply is set for "avviaGiro", so the first request stays held and the start remains
        // pending.
        val host = CarScreensHost(7)
        host.click("Avvia")
        // Still waiting for the phone: a second tap sends nothing.
        host.click("Avvia")
        assertEquals(1, host.count("avviaGiro"))
        // The start request carries no arguments.
        assertNull(host.args("avviaGiro"))
        // Only one toast was shown, so the second tap did not show another.
        assertEquals(listOf("Avvio il giro\u2026"), host.toasts())

        // Answers the held request; the idle is needed because handling the reply runs on the main
        // looper.
        host.answer("avviaGiro").success(mapOf("esito" to "errore", "messaggio" to "GPS assente"))
        host.idle()
        // ExitScreen is the screen that shows the failure text here.
        assertTrue(host.top is ExitScreen)
        assertEquals("GPS assente", host.message())
        // "OK" dismisses the message before the next start.
        host.click("OK")

        // The reply cleared the guard, so the ride can be started again.
        host.replies["avviaGiro"] = mapOf("esito" to "ok")
        host.click("Avvia")
        assertEquals(2, host.count("avviaGiro"))
        assertTrue(host.top is NavigationScreen)
    }

    @Test
    fun stopRideConfirmsThenCallsFermaGiro() {
        val host = CarScreensHost(7)
        // With soloNavigazione the strip holds a single action, titled "Termina".
        RideState.snapshot = riding.copy(soloNavigazione = true)
        host.template().let { t -> assertEquals("Termina", (t as NavigationTemplate).actionStrip!!.actions.single().title.toString()) }
        RideState.snapshot = riding
        // With a plain recording snapshot the strip offers "Ferma", which opens the confirmation
        // screen.
        host.click("Ferma")
        assertTrue(host.top is StopRideScreen)
        host.replies["fermaGiro"] = mapOf("esito" to "ok")
        // Saving sends exactly one "fermaGiro" and returns to the navigation screen.
        host.click("Salva")
        assertEquals(1, host.count("fermaGiro"))
        assertTrue(host.top is NavigationScreen)
    }

    @Test
    fun liveTemplateFollowsTheRideState() {
        val host = CarScreensHost(7)
        // publish is used here instead of assigning the snapshot, so the screen's observers run;
        // the idle lets them finish.
        RideState.publish(RideSnapshot.EMPTY.copy(fase = RecorderState.CALIBRATING))
        host.idle()
        assertEquals("Calibrazione", ((host.template() as NavigationTemplate).navigationInfo as MessageInfo).title.toString())

        val app = host.car.getCarService(TestAppManager::class.java)
        // The count is taken first, so the later check sees only templates requested after the
        // next publish.
        val before = app.templatesReturned.size
        // Traced values: the "left" token becomes TYPE_TURN_NORMAL_LEFT, 250 m is displayed as
        // 250.0, 12_000 m is displayed as 12.0, and 600 s passes through unchanged.
        RideState.publish(
            riding.copy(
                maneuverPrimary = "Svolta a sinistra", maneuverToken = "left",
                distanceToManeuverM = 250, remainingDistanceM = 12_000, etaSeconds = 600L,
            ),
        )
        // idleFor moves the fake clock forward as well, so work posted with a delay of up to 2 s
        // also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // The state change made the screen ask the host for a new template.
        assertTrue(app.templatesReturned.size > before)
        // Each entry pairs a screen with the template it returned; the newest entry holds the
        // updated template.
        val t = app.templatesReturned.last().second as NavigationTemplate
        val info = t.navigationInfo as RoutingInfo
        assertEquals(Maneuver.TYPE_TURN_NORMAL_LEFT, info.currentStep!!.maneuver!!.type)
        assertEquals(250.0, info.currentDistance!!.displayDistance, 0.0)
        assertEquals(12.0, t.destinationTravelEstimate!!.remainingDistance!!.displayDistance, 0.0)
        assertEquals(600L, t.destinationTravelEstimate!!.remainingTimeSeconds)
        // The host was told exactly once that navigation started.
        assertEquals(1, host.car.getCarService(TestNavigationManager::class.java).navigationStartedCount)
    }

    @Test
    fun cameraButtonsFollowTheConnection() {
        val host = CarScreensHost(7)
        // Counts the map action strip's actions, and 0 when the template has no map strip.
        fun buttons() = (host.template() as NavigationTemplate).mapActionStrip?.actions?.size ?: 0
        // With no connection state there are no buttons; connecting shows 1, ready shows 2, and
        // recording shows 1 again.
        assertEquals(0, buttons())
        CameraState.connectionState = ConnectionState.IN_COLLEGAMENTO
        assertEquals(1, buttons())
        CameraState.connectionState = ConnectionState.PRONTA
        assertEquals(2, buttons())
        CameraState.connectionState = ConnectionState.REGISTRA
        assertEquals(1, buttons())
    }
}
