// Stand-in for the Mapbox renderer (EGL setup): keeps the setup-error listeners and tells them of
// a failure.
package com.mapbox.maps.renderer.egl

import com.mapbox.maps.renderer.RendererError
import com.mapbox.maps.renderer.RendererSetupErrorListener
import java.util.LinkedList

object EGLCore {
    /** Tells every listener in [listeners] of [error]. */
    @JvmStatic
    fun a(listeners: HashSet<Any?>, error: RendererError) {
        listeners.toList().forEach { (it as RendererSetupErrorListener).onError(error) }
    }

    /** Registers [listener] in [listeners] once. */
    @JvmStatic
    fun b(listeners: LinkedList<Any?>, listener: RendererSetupErrorListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }
}
