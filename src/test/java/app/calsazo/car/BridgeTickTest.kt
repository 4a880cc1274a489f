/*
 * Checks that DispatchTask kind 0 schedules itself again on the renderer's main handler.
 */
package app.calsazo.car

import android.os.Looper
import androidx.car.app.testing.TestCarContext
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** DispatchTask kind 0 is the renderer's 1 s tick: each run asks for a frame and posts itself again. */
@RunWith(RobolectricTestRunner::class)
class BridgeTickTest {
    @Test fun tickRepostsItselfEverySecond() {
        val renderer = CarMapRenderer(TestCarContext.createCarContext(RuntimeEnvironment.getApplication())) { null }
        val tick = DispatchTask(0, renderer)

        tick.run()
        // Right after run the task is queued again, before any time passes.
        assertTrue(renderer.mainHandler.hasCallbacks(tick))
        // Advancing one second runs the queued tick, which posts itself once more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertTrue(renderer.mainHandler.hasCallbacks(tick))
        // Clearing the handler keeps the endless repost from running on into later tests.
        renderer.mainHandler.removeCallbacksAndMessages(null)
    }
}
