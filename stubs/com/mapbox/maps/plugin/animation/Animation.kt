// Stand-in for the Mapbox renderer (camera animation plugin): the stand-in has no animator, so a
// camera change lands at once and the duration is only recorded.
package com.mapbox.maps.plugin.animation

import com.mapbox.maps.CameraOptions
import com.mapbox.maps.Cancelable
import com.mapbox.maps.MapboxMap

class MapAnimationOptions private constructor(val duration: Long?, val startDelay: Long?) {
    class Builder {
        private var duration: Long? = null
        private var startDelay: Long? = null
        fun duration(value: Long) = apply { duration = value }
        fun startDelay(value: Long) = apply { startDelay = value }
        fun build() = MapAnimationOptions(duration, startDelay)
    }

    companion object {
        @JvmStatic
        fun mapAnimationOptions(block: Builder.() -> Unit): MapAnimationOptions = Builder().apply(block).build()
    }
}

fun MapboxMap.easeTo(cameraOptions: CameraOptions, animationOptions: MapAnimationOptions? = null): Cancelable {
    // Jumps at once and ignores animationOptions; Mapbox's easeTo animates, and its Cancelable
    // stops the animation.
    setCamera(cameraOptions)
    return Cancelable { }
}
