// Stand-in for the Mapbox Flutter plugin (settings mapping): copies the values Dart sent into the
// native plugin settings builder; unset values are left as they are. Returns the builder.
@file:JvmName("a")
package com.mapbox.maps.mapbox_maps.mapping

import android.content.Context
import com.mapbox.maps.mapbox_maps.pigeons.AttributionSettings
import com.mapbox.maps.mapbox_maps.pigeons.CompassSettings
import com.mapbox.maps.mapbox_maps.pigeons.GesturesSettings
import com.mapbox.maps.mapbox_maps.pigeons.IndoorSelectorSettings
import com.mapbox.maps.mapbox_maps.pigeons.LogoSettings
import com.mapbox.maps.mapbox_maps.pigeons.ScaleBarSettings

private fun density(context: Context) = context.resources.displayMetrics.density

/**
 * Only the keys each overload lists are copied, so any other setting Dart sends, such as position
 * or the remaining margins, leaves the builder unchanged, whereas the plugin's mapping applies
 * every field of the settings.
 */
private fun <B> copy(builder: B, set: (String, Any?) -> Any?, values: Map<String, Any?>): B {
    values.forEach { (k, v) -> if (v != null) set(k, v) }
    return builder
}

fun a(s: AttributionSettings, context: Context, b: com.mapbox.maps.plugin.attribution.generated.AttributionSettings.Builder) =
    copy(b, b::set, mapOf("enabled" to s.enabled, "clickable" to s.clickable,
        "marginLeft" to s.marginLeft?.times(density(context)), "marginBottom" to s.marginBottom?.times(density(context))))

fun a(s: CompassSettings, context: Context, b: com.mapbox.maps.plugin.compass.generated.CompassSettings.Builder) =
    copy(b, b::set, mapOf("enabled" to s.enabled, "fadeWhenFacingNorth" to s.fadeWhenFacingNorth,
        "marginTop" to s.marginTop?.times(density(context)), "marginRight" to s.marginRight?.times(density(context))))

fun a(s: GesturesSettings, context: Context, b: com.mapbox.maps.plugin.gestures.generated.GesturesSettings.Builder) =
    copy(b, b::set, mapOf("rotateEnabled" to s.rotateEnabled, "pinchToZoomEnabled" to s.pinchToZoomEnabled,
        "scrollEnabled" to s.scrollEnabled, "pitchEnabled" to s.pitchEnabled))

fun a(s: IndoorSelectorSettings, context: Context, b: com.mapbox.maps.plugin.indoorselector.generated.IndoorSelectorSettings.Builder) =
    copy(b, b::set, mapOf("enabled" to s.enabled,
        "marginTop" to s.marginTop?.times(density(context)), "marginRight" to s.marginRight?.times(density(context))))

fun a(s: LogoSettings, context: Context, b: com.mapbox.maps.plugin.logo.generated.LogoSettings.Builder) =
    copy(b, b::set, mapOf("enabled" to s.enabled,
        "marginLeft" to s.marginLeft?.times(density(context)), "marginBottom" to s.marginBottom?.times(density(context))))

fun a(s: ScaleBarSettings, context: Context, b: com.mapbox.maps.plugin.scalebar.generated.ScaleBarSettings.Builder) =
    copy(b, b::set, mapOf("enabled" to s.enabled, "isMetricUnits" to s.isMetricUnits,
        "marginLeft" to s.marginLeft?.times(density(context)), "marginTop" to s.marginTop?.times(density(context))))
