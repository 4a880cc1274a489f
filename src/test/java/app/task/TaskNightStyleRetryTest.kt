/*
 * Shows MapController holding back its style until a Mapbox access token is set. When the retry
 * runs, it applies whichever night mode was requested last. styleRetryPending marks the waiting
 * retry, and lastNightMode stays null until a style is actually loaded.
 */
package app.task

import android.graphics.SurfaceTexture
import android.os.Looper
import android.view.Surface
import app.calsazo.car.MapController
import com.mapbox.common.MapboxOptions
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The map style waits for the access token; the retry (TaskDispatcher opcode 9) loads the newest mode. */
@RunWith(RobolectricTestRunner::class)
class TaskNightStyleRetryTest {
    @After
    fun tearDown() {
        // Restores the shared token so that later tests start from the same value.
        MapboxOptions.accessToken = ""
    }

    @Test
    fun styleRetryLoadsTheLatestModeOnceTheTokenIsSet() {
        MapboxOptions.accessToken = ""
        // An 800 by 480 surface at 160 dpi, with a callback that does nothing.
        val map = MapController(RuntimeEnvironment.getApplication(), Surface(SurfaceTexture(0)), 800, 480, 160) {}
        map.setNightMode(true)
        assertTrue(map.styleRetryPending)
        // No style has been loaded yet, so no mode is recorded.
        assertNull(map.lastNightMode)

        // the mode changes while the retry waits; the token comes later
        map.setNightMode(false)
        MapboxOptions.accessToken = "pk.test"
        // Within 600 ms of main-looper time, the retry fires with the token now set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

        assertFalse(map.styleRetryPending)
        // The retry uses false, the mode requested after the first call, not true.
        assertEquals(false, map.lastNightMode)
        // A further 600 ms lets the day style finish loading before its URI is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals("mapbox://styles/mapbox/navigation-day-v1", map.mapSurface.getMapboxMap().getStyle()?.styleURI)
    }
}
