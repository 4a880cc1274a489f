// Stand-in for the Mapbox renderer (3D light DSL receivers): each light stores its properties.
package com.mapbox.maps.extension.style.light.generated

interface AmbientLightDslReceiver {
    fun color(color: Int): AmbientLightDslReceiver
    fun intensity(intensity: Double): AmbientLightDslReceiver
}

interface DirectionalLightDslReceiver {
    fun color(color: Int): DirectionalLightDslReceiver
    fun intensity(intensity: Double): DirectionalLightDslReceiver
    fun direction(direction: List<Double>): DirectionalLightDslReceiver
    fun castShadows(castShadows: Boolean): DirectionalLightDslReceiver
}

interface FlatLightDslReceiver {
    fun color(color: Int): FlatLightDslReceiver
    fun intensity(intensity: Double): FlatLightDslReceiver
    fun anchor(anchor: String): FlatLightDslReceiver
}
