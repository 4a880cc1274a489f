// Stand-in for the Mapbox renderer (map creation options).
package com.mapbox.maps

import android.content.Context
import com.mapbox.maps.plugin.Plugin

enum class ContextMode { UNIQUE, SHARED }

/**
 * Holds only pixel ratio and context mode; Mapbox's MapOptions also has constrain, viewport,
 * orientation and glyph settings.
 */
class MapOptions private constructor(val pixelRatio: Float, val contextMode: ContextMode?) {
    fun toBuilder() = Builder().pixelRatio(pixelRatio).contextMode(contextMode)

    class Builder {
        private var pixelRatio = 1.0f
        private var contextMode: ContextMode? = null
        fun pixelRatio(value: Float) = apply { pixelRatio = value }
        fun contextMode(value: ContextMode?) = apply { contextMode = value }
        fun build() = MapOptions(pixelRatio, contextMode)
    }
}

class MapInitOptions(
    val context: Context,
    val mapOptions: MapOptions,
    val plugins: List<Plugin>,
    val cameraOptions: CameraOptions?,
    val textureView: Boolean,
    val styleUri: String?,
) {
    companion object {
        /** Pixel ratio from the display density. */
        @JvmStatic
        fun getDefaultMapOptions(context: Context): MapOptions =
            MapOptions.Builder().pixelRatio(context.resources.displayMetrics.density).build()
    }
}
