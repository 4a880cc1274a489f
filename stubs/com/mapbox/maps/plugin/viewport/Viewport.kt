// Stand-in for the Mapbox renderer (viewport plugin status).
package com.mapbox.maps.plugin.viewport

import com.mapbox.maps.plugin.viewport.data.ViewportStatusChangeReason

/**
 * Has no Transition case, unlike Mapbox's ViewportStatus, which also reports transitions between
 * states.
 */
sealed class ViewportStatus {
    object Idle : ViewportStatus()
    class State(val name: String) : ViewportStatus()
}

fun interface ViewportStatusObserver {
    fun onViewportStatusChanged(from: ViewportStatus, to: ViewportStatus, reason: ViewportStatusChangeReason)
}

class ViewportPluginImpl {
    companion object {
        /** Tells [observer] of a status change. */
        @JvmStatic
        fun b(observer: ViewportStatusObserver, from: ViewportStatus, to: ViewportStatus, reason: ViewportStatusChangeReason) {
            observer.onViewportStatusChanged(from, to, reason)
        }
    }
}
