// Stand-in for the Mapbox Flutter plugin's controllers (com.mapbox.maps.mapbox_maps): the merged
// static helpers the app calls, each handing a value or result on.
package com.mapbox.maps.mapbox_maps

import android.util.Log
import com.mapbox.bindgen.Expected
import com.mapbox.common.LoggingLevel
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.extension.style.light.generated.AmbientLightDslReceiver
import com.mapbox.maps.extension.style.light.generated.DirectionalLightDslReceiver
import com.mapbox.maps.extension.style.light.generated.FlatLightDslReceiver
import com.mapbox.maps.interactions.FeatureState
import com.mapbox.maps.mapbox_maps.pigeons.AmbientLight
import com.mapbox.maps.mapbox_maps.pigeons.DirectionalLight
import com.mapbox.maps.mapbox_maps.pigeons.FeaturesetDescriptor
import com.mapbox.maps.mapbox_maps.pigeons.FeaturesetFeatureId
import com.mapbox.maps.mapbox_maps.pigeons.FlatLight
import com.mapbox.maps.plugin.viewport.state.ViewportStateDataObserver

/** Hands [expected] to a reply callback: its value on success, else a failure with the error text. */
internal fun reply(handler: Any?, expected: Expected<*, *>) {
    @Suppress("UNCHECKED_CAST")
    val f = handler as? (Any?) -> Any? ?: return
    f(if (expected.isValue) Result.success(expected.value) else Result.failure<Any?>(RuntimeException(expected.error.toString())))
}

object LoggingController {
    /** Result of the last log-writer reply. */
    var lastResult: Any? = null
        private set

    @JvmStatic
    fun a(result: Any?): Any? {
        lastResult = result
        return Unit
    }

    /** Writes [message] to the Android log at [level]. */
    @JvmStatic
    fun b(level: LoggingLevel, message: String) {
        when (level) {
            LoggingLevel.DEBUG -> Log.d("Mapbox", message)
            LoggingLevel.INFO -> Log.i("Mapbox", message)
            LoggingLevel.WARNING -> Log.w("Mapbox", message)
            LoggingLevel.ERROR -> Log.e("Mapbox", message)
        }
    }
}

object ExtentionsKt {
    @JvmStatic
    fun h(light: AmbientLight, receiver: AmbientLightDslReceiver) {
        light.color?.let { receiver.color(it.toInt()) }
        light.intensity?.let { receiver.intensity(it) }
    }

    @JvmStatic
    fun f(light: FlatLight, receiver: FlatLightDslReceiver) {
        light.color?.let { receiver.color(it.toInt()) }
        light.intensity?.let { receiver.intensity(it) }
        light.anchor?.let { receiver.anchor(it) }
    }

    @JvmStatic
    fun d(light: DirectionalLight, receiver: DirectionalLightDslReceiver) {
        light.color?.let { receiver.color(it.toInt()) }
        light.intensity?.let { receiver.intensity(it) }
        light.direction?.let { receiver.direction(it) }
        light.castShadows?.let { receiver.castShadows(it) }
    }

    /** Copies every entry of [state] into [builder]. */
    @JvmStatic
    fun c(state: Map<*, *>, builder: FeatureState.Builder) {
        state.forEach { (k, v) -> builder.set(k.toString(), v) }
    }
}

/** The viewport state that follows the style's default camera. */
class StyleDefaultViewportState {
    var camera: CameraOptions? = null
        private set
    val observers = ArrayList<ViewportStateDataObserver>()

    companion object {
        /** Takes [camera] and hands it to every observer. */
        @JvmStatic
        fun d(state: StyleDefaultViewportState, camera: CameraOptions) {
            state.camera = camera
            state.observers.toList().forEach { b(it, camera) }
        }

        @JvmStatic
        fun b(observer: ViewportStateDataObserver, camera: CameraOptions) {
            observer.onNewData(camera)
        }
    }
}

object MapInterfaceController {
    /** Replies to a feature-state call on [descriptor] / [featureId]. */
    @JvmStatic
    fun i(handler: Any?, descriptor: FeaturesetDescriptor?, featureId: FeaturesetFeatureId?, expected: Expected<*, *>) {
        reply(handler, expected)
    }
}

object MapRecorderController {
    /** Hands the recorded sequence (none yet: an empty one) to [callback]. */
    @JvmStatic
    fun a(callback: (Any?) -> Unit): Any? {
        callback(ByteArray(0))
        return Unit
    }
}
