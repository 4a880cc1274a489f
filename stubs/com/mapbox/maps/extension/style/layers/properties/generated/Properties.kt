// Stand-in for the Mapbox renderer (layer property enums).
package com.mapbox.maps.extension.style.layers.properties.generated

class LineCap private constructor(val value: String) {
    override fun toString() = "LineCap(value=$value)"
    companion object {
        @JvmField val BUTT = LineCap("butt")
        @JvmField val ROUND = LineCap("round")
        @JvmField val SQUARE = LineCap("square")
    }
}

class LineJoin private constructor(val value: String) {
    override fun toString() = "LineJoin(value=$value)"
    companion object {
        @JvmField val BEVEL = LineJoin("bevel")
        @JvmField val ROUND = LineJoin("round")
        @JvmField val MITER = LineJoin("miter")
    }
}

class Visibility private constructor(val value: String) {
    override fun toString() = "Visibility(value=$value)"
    companion object {
        @JvmField val VISIBLE = Visibility("visible")
        @JvmField val NONE = Visibility("none")

        /** By constant name, e.g. "VISIBLE"; an unknown name throws. */
        fun valueOf(value: String): Visibility = when (value) {
            "VISIBLE" -> VISIBLE
            "NONE" -> NONE
            else -> throw RuntimeException("Visibility.valueOf does not support [$value]")
        }
    }
}
