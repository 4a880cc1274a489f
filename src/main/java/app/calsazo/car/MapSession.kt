package app.calsazo.car

import androidx.car.app.Screen
import app.dispatch.RoutePreview

/**
 * The route preview of one car screen on the shared map renderer: the point given to [present]
 * is shown while the screen is started and cleared when it stops (LifecycleDispatcher kind 0).
 */
class MapSession(@JvmField val renderer: CarMapRenderer, screen: Screen) {
    @JvmField var attached = false
    @JvmField var pendingPoint: RoutePreview? = null

    init {
        screen.lifecycle.addObserver(LifecycleDispatcher(0, this))
    }

    fun present(point: RoutePreview) {
        pendingPoint = point
        // Before start the point only waits; LifecycleDispatcher shows it on start.
        if (attached) {
            renderer.routeData = point
            renderer.scheduleUpdate()
        }
    }
}
