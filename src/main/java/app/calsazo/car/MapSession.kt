/*
 * Keeps one screen's latest route preview and, while the screen is attached, hands it to the
 * shared renderer through routeData and scheduleUpdate.
 */
package app.calsazo.car

import androidx.car.app.Screen
import app.dispatch.RoutePreview

/**
 * The route preview of one car screen on the shared map renderer: the preview given to [present]
 * is shown while the screen is started and cleared when it stops (LifecycleDispatcher kind 0).
 */
class MapSession(@JvmField val renderer: CarMapRenderer, screen: Screen) {
    @JvmField var attached = false
    @JvmField var pendingPreview: RoutePreview? = null

    init {
        screen.lifecycle.addObserver(LifecycleDispatcher(0, this))
    }

    fun present(preview: RoutePreview) {
        // Stored even while attached, so the preview is still at hand after a stop and a later
        // start.
        pendingPreview = preview
        // Before start the preview only waits; LifecycleDispatcher shows it on start.
        if (attached) {
            renderer.routeData = preview
            renderer.scheduleUpdate()
        }
    }
}
