// Stand-in for the Mapbox renderer (render thread, render events, setup errors, frame pacing).
package com.mapbox.maps.renderer

import java.util.ArrayDeque

enum class RendererError { UNKNOWN, SURFACE_NOT_VALID, NO_VALID_EGL_CONFIG_FOUND }

fun interface RendererSetupErrorListener {
    fun onError(error: RendererError)
}

/** A unit of render work; [needRender] asks for a frame after it runs. */
class RenderEvent(val runnable: Runnable?, val needRender: Boolean)

class MapboxRenderThread {
    /** Events waiting for the next frame. */
    val pendingEvents = ArrayDeque<RenderEvent>()
    var frameRequested = false

    /** Runs queued events, in order. */
    fun drainQueue() {
        while (true) {
            val event = pendingEvents.poll() ?: return
            event.runnable?.run()
            if (event.needRender) frameRequested = true
        }
    }

    companion object {
        /** Queues [event] on [thread]. */
        @JvmStatic
        fun c(thread: MapboxRenderThread, event: RenderEvent) {
            thread.pendingEvents.add(event)
        }
    }
}

/** Counts the frames drawn since [reset]. */
class FpsManager {
    var frames = 0
        private set
    var since = System.nanoTime()
        private set

    fun reset() { frames = 0; since = System.nanoTime() }

    companion object {
        @JvmStatic
        fun a(manager: FpsManager) { manager.frames++ }
    }
}
