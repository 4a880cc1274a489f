/*
 * Implements a one-argument function whose behaviour is picked by kind, with target fixed at
 * construction and value supplied on each call. Kinds 1 and 2 return a new CameraState built with
 * copy, kind 7 returns a string, and kinds 8 to 15 return whatever their delegate returns. The
 * remaining kinds run side effects and return Unit. Every branch casts target and value without
 * checks, so pairing a kind with the wrong argument types throws ClassCastException. Any kind
 * outside 0 to 15 falls to the rotation update in the else branch.
 */
package app.bluetooth.scan

import android.util.Size
import app.camera.Opzioni
import app.camera.CameraState
import app.camera.ConnectionState
import app.calsazo.car.RouteDetailScreen
import app.calsazo.car.RouteScreen
import app.geo.TrackGeometry
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.extension.style.light.generated.AmbientLightDslReceiver
import com.mapbox.maps.extension.style.light.generated.DirectionalLightDslReceiver
import com.mapbox.maps.extension.style.light.generated.FlatLightDslReceiver
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.interactions.FeatureState
import com.mapbox.maps.mapbox_maps.ExtentionsKt
import com.mapbox.maps.mapbox_maps.StyleDefaultViewportState
import com.mapbox.maps.mapbox_maps.pigeons.AmbientLight
import com.mapbox.maps.mapbox_maps.pigeons.D_2
import com.mapbox.maps.mapbox_maps.pigeons.DirectionalLight
import com.mapbox.maps.mapbox_maps.pigeons.FlatLight
import com.mapbox.maps.plugin.viewport.state.ViewportStateDataObserver
import app.bridge.CameraOrientationUtil
import it.calsazo.app.MainActivity
import w3.p
import z.G_2
import z.v_2

/**
 * 인자 하나를 받는 콜백 모음. [kind]에 따라 [target]에 대한 동작을 고른다.
 */
class StyleUpdateLambda(private val kind: Int, private val target: Any?) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                // Kind 0 does nothing with the state on the calling thread; it wraps the activity
                // and state in DeferredAction(0, ...) and posts it to mainHandler.
                val activity = target as MainActivity
                val state = value as CameraState
                activity.mainHandler.post(DeferredAction(0, activity, state))
                Unit
            }
            1 -> {
                val message = target as String?
                val state = value as CameraState
                // A configured state becomes SCOLLEGATA, otherwise NESSUNA; the transient
                // recording fields are cleared, and a null message keeps the earlier error.
                state.copy(
                    connection = if (state.isConfigured) ConnectionState.SCOLLEGATA else ConnectionState.NESSUNA,
                    waiting = false,
                    seconds = null,
                    secondsInMs = null,
                    lastFile = null,
                    registers = false,
                    error = message ?: state.error,
                )
            }
            2 -> {
                val settings = target as Opzioni
                val state = value as CameraState
                val photoSubMode = settings.sottoModoFoto
                val videoSubMode = settings.sottoModoVideo
                // Every null setting keeps the old value. photoMode follows the sub-modes: both
                // null keeps it; photo 3 with video null gives true; photo 3 with video 100 gives
                // true; photo 3 with video 5 gives false; photo 100 gives false whatever video is.
                state.copy(
                    battery = settings.batteria ?: state.battery,
                    charging = settings.inCarica ?: state.charging,
                    photoMode = if (photoSubMode == null && videoSubMode == null) state.photoMode
                    else photoSubMode != null && photoSubMode != 100 && (videoSubMode == null || videoSubMode == 100),
                    photoSubMode = photoSubMode ?: state.photoSubMode,
                    videoSubMode = videoSubMode ?: state.videoSubMode,
                    cardStatus = settings.statoScheda ?: state.cardStatus,
                    totalMemory = settings.memoriaTotale ?: state.totalMemory,
                    freeMemory = settings.memoriaLibera ?: state.freeMemory,
                    remainingTimeS = settings.tempoRimanenteS ?: state.remainingTimeS,
                    remainingPhotos = settings.fotoRimanenti ?: state.remainingPhotos,
                    firmware = settings.firmware ?: state.firmware,
                    serial = settings.seriale ?: state.serial,
                    model = settings.modello ?: state.model,
                    temperature = settings.temperatura ?: state.temperature,
                )
            }
            3 -> {
                // Stores the message and clears loading before refreshing, so the refresh sees
                // both fields already set.
                val screen = target as RouteScreen
                val message = value as String
                screen.errorMessage = message
                screen.loading = false
                screen.refresh()
                Unit
            }
            4 -> {
                val coordinates = target as DoubleArray
                val builder = value as GeoJsonSource.Builder
                // The single coordinate array is wrapped in a one-element list before being turned
                // into features for the source builder.
                builder.featureCollection(TrackGeometry.geoFeatures(listOf(coordinates)))
                Unit
            }
            5 -> {
                val screen = target as RouteDetailScreen
                val start = value as Boolean
                // Pushes a RouteScreen for the detail screen's route, using the avviaPercorso
                // command and the Boolean value as its start flag.
                val route = screen.item
                val carContext = screen.carContext
                screen.screenManager.push(
                    RouteScreen(carContext, "avviaPercorso", route.id, route.title, start, null)
                )
                Unit
            }
            6 -> {
                (target as G.f_2).k(value)
                Unit
            }
            7 -> {
                val collection = target as AbstractCollection<*>
                // Guards against printing a collection inside itself, which would recurse without
                // end; any other value, including null, is rendered with toString.
                if (value === collection) "(this Collection)" else value.toString()
            }
            8 -> (target as v_2).m
            9 -> (target as D_2).invoke()
            // Kinds 10 to 15 only forward target and value to helper functions and return their
            // results.
            10 -> ExtentionsKt.h(target as AmbientLight, value as AmbientLightDslReceiver)
            11 -> ExtentionsKt.f(target as FlatLight, value as FlatLightDslReceiver)
            12 -> ExtentionsKt.d(target as DirectionalLight, value as DirectionalLightDslReceiver)
            13 -> ExtentionsKt.c(target as Map<*, *>, value as FeatureState.Builder)
            14 -> StyleDefaultViewportState.d(target as StyleDefaultViewportState, value as CameraOptions)
            15 -> StyleDefaultViewportState.b(target as ViewportStateDataObserver, value as CameraOptions)
            else -> {
                val owner = target as p
                val rotation = value as Int
                // When n is null the branch does nothing and returns Unit.
                val useCase = owner.n
                if (useCase != null) {
                    // -1 is passed as the default and treated as no rotation set; the rebuild runs
                    // only when the rotation is unset or differs from value.
                    val current = (useCase.g as F.h0_2).C(-1)
                    if (current == -1 || current != rotation) {
                        // 회전을 새로 설정하고, 90° 차이로 바뀌면 해상도의 가로·세로를 바꾼다
                        val builder = useCase.l(useCase.e) as G_2
                        val config = builder.b() as F.h0_2
                        val previous = config.C(-1)
                        // The rotation is written again only if the freshly built config also
                        // differs; builder.a chooses the keys, and any value other than 0 or 1
                        // writes both k and l.
                        if (previous == -1 || previous != rotation) {
                            when (builder.a) {
                                0 -> builder.b.o(F.h0_2.k, rotation)
                                1 -> builder.b.o(F.h0_2.k, rotation)
                                else -> {
                                    val options = builder.b
                                    options.o(F.h0_2.k, rotation)
                                    options.o(F.h0_2.l, rotation)
                                }
                            }
                        }
                        if (previous != -1 && rotation != -1 && previous != rotation) {
                            val previousDegrees = CameraOrientationUtil.surfaceRotationToDegrees(previous)
                            // The swap is checked only when both rotations are set and differ.
                            // Degree differences are taken modulo 180: 0 to 90 gives 90 and swaps,
                            // 0 to 270 gives 270 % 180 = 90 and swaps, and 0 to 180 gives 0 and
                            // keeps the size.
                            if (Math.abs(CameraOrientationUtil.surfaceRotationToDegrees(rotation) - previousDegrees) % 180 == 90) {
                                // With no size stored under that key, the rotation still changes
                                // but no swap happens.
                                val size = config.h(F.h0_2.n, null) as Size?
                                if (size != null) {
                                    val swapped = Size(size.height, size.width)
                                    when (builder.a) {
                                        0 -> builder.b.o(F.h0_2.n, swapped)
                                        1 -> builder.b.o(F.h0_2.n, swapped)
                                        else -> builder.b.o(F.h0_2.n, swapped)
                                    }
                                }
                            }
                        }
                        // The rebuilt config is stored in e first; when c() returns null it
                        // becomes g directly, otherwise g is recomputed by n from the camera, d
                        // and i_2 before G() runs.
                        useCase.e = builder.b()
                        val camera = useCase.c()
                        if (camera == null) {
                            useCase.g = useCase.e
                        } else {
                            useCase.g = useCase.n(camera.o(), useCase.d, useCase.i_2)
                        }
                        useCase.G()
                    }
                }
                Unit
            }
        }
    }
}
