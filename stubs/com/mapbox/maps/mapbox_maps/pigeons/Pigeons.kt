// Stand-in for the Mapbox Flutter plugin's message classes (com.mapbox.maps.mapbox_maps.pigeons):
// plain values as Dart sends them.
package com.mapbox.maps.mapbox_maps.pigeons

data class AmbientLight(val id: String, val color: Long? = null, val intensity: Double? = null)

data class DirectionalLight(
    val id: String,
    val color: Long? = null,
    val intensity: Double? = null,
    val direction: List<Double>? = null,
    val castShadows: Boolean? = null,
)

data class FlatLight(val id: String, val color: Long? = null, val intensity: Double? = null, val anchor: String? = null)

data class FeaturesetDescriptor(val featuresetId: String? = null, val importId: String? = null, val layerId: String? = null)

data class FeaturesetFeatureId(val id: String, val namespace: String? = null)

/** A deferred call of the plugin (shrunk name): [invoke] runs it. */
fun interface D_2 {
    fun invoke(): Any?
}

/**
 * These settings classes hold only a few fields and have no fromList or toList, unlike the
 * plugin's pigeon-generated classes, which carry more settings and convert to and from lists.
 */
data class AttributionSettings(val enabled: Boolean? = null, val clickable: Boolean? = null, val marginLeft: Double? = null, val marginBottom: Double? = null)

data class CompassSettings(val enabled: Boolean? = null, val fadeWhenFacingNorth: Boolean? = null, val marginTop: Double? = null, val marginRight: Double? = null)

data class GesturesSettings(val rotateEnabled: Boolean? = null, val pinchToZoomEnabled: Boolean? = null, val scrollEnabled: Boolean? = null, val pitchEnabled: Boolean? = null)

data class IndoorSelectorSettings(val enabled: Boolean? = null, val marginTop: Double? = null, val marginRight: Double? = null)

data class LogoSettings(val enabled: Boolean? = null, val marginLeft: Double? = null, val marginBottom: Double? = null)

data class ScaleBarSettings(val enabled: Boolean? = null, val isMetricUnits: Boolean? = null, val marginLeft: Double? = null, val marginTop: Double? = null)
