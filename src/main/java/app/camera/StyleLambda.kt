/*
 * Packs many unrelated one-argument functions into one class, selected by the kind fixed at
 * construction. invoke casts p1 to whatever type that kind expects, so passing the wrong type
 * throws ClassCastException. Kinds 0 and 1 post camera work to handlers, and kind 2 builds an
 * updated CameraState. Kinds 3 to 10 set styling on map line or circle layers. Kinds 11 and up
 * return the value of another call. Branches that do not return yield Unit.
 */
package app.camera

import android.graphics.Color
import app.calsazo.car.PairingStep
import app.task.TaskDispatcher
import com.mapbox.bindgen.Value
import com.mapbox.maps.StylePack
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.generated.CircleLayerDsl
import com.mapbox.maps.extension.style.layers.generated.LineLayerDsl
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import com.mapbox.maps.mapbox_maps.GestureController
import com.mapbox.maps.mapbox_maps.InteractionsController
import com.mapbox.maps.mapbox_maps.LoggingController
import com.mapbox.maps.mapbox_maps.PerformanceStatisticsController
import com.mapbox.maps.mapbox_maps.offline.OfflineController

/**
 * Lambda condivise per stato della camera, comandi e stile dei layer della mappa.
 */
class StyleLambda(val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                // The status is not acted on here; it is handed to GpxRecorder's handler thread
                // inside a TaskDispatcher.
                val status = p1 as CameraState
                GpxRecorder.handler.post(TaskDispatcher(3, status))
            }
            1 -> {
                val action = p1 as PairingStep
                val handler = CameraController.workerHandler
                // Each pairing step posts its own CameraTask code to the worker handler, so
                // nothing runs synchronously on the caller's thread.
                when (action) {
                    app.calsazo.car.PairingStep.REGISTRA -> handler.post(CameraTask(5))
                    app.calsazo.car.PairingStep.FERMA -> handler.post(CameraTask(6))
                    app.calsazo.car.PairingStep.COLLEGA -> handler.post(CameraTask(8))
                    app.calsazo.car.PairingStep.FOTO -> handler.post(CameraTask(9))
                }
            }
            2 -> {
                val st = p1 as CameraState
                // Returns a modified copy and leaves the input untouched. The copy sets registers,
                // clears waiting, resets seconds to 0 and stamps secondsInMs with the current
                // wall-clock time. For example, a state with seconds = 42 comes back with seconds
                // = 0.
                return st.copy(
                    registers = true,
                    waiting = false,
                    seconds = 0L,
                    secondsInMs = System.currentTimeMillis()
                )
            }
            3 -> {
                val layer = p1 as LineLayerDsl
                // Kinds 3, 7, 8 and 9 set solid lines with round caps and round joins, and differ
                // only in colour and width. Kind 6 adds an opacity of 0.85.
                layer.lineColor(Color.parseColor("#2F7CF6"))
                layer.lineWidth(7.0)
                layer.lineCap(com.mapbox.maps.extension.style.layers.properties.generated.LineCap.ROUND)
                layer.lineJoin(com.mapbox.maps.extension.style.layers.properties.generated.LineJoin.ROUND)
            }
            4 -> {
                val layer = p1 as LineLayerDsl
                layer.lineColor(Color.parseColor("#2F7CF6"))
                layer.lineWidth(6.0)
                // Dash lengths are measured in multiples of the line width. At width 6.0 the
                // pattern is therefore roughly 4.8 on and 7.2 off. BUTT caps keep each dash at
                // exactly that length, whereas round caps would extend every dash past its end.
                layer.lineDasharray(listOf(0.8, 1.2))
                layer.lineCap(com.mapbox.maps.extension.style.layers.properties.generated.LineCap.BUTT)
                layer.lineJoin(com.mapbox.maps.extension.style.layers.properties.generated.LineJoin.ROUND)
            }
            5 -> {
                val layer = p1 as CircleLayerDsl
                // Only features whose "scelto" property equals true get this halo. A feature
                // without the property fails the comparison and is not drawn.
                layer.filter(
                    Expression.eq(
                        Expression.get("scelto"),
                        Expression.literal(true)
                    )
                )
                layer.circleRadius(20.0)
                layer.circleColor(Color.parseColor("#C9A84C"))
                // A radius of 20.0 at 0.4 opacity gives a large, translucent circle that lets the
                // map show through.
                layer.circleOpacity(0.4)
            }
            6 -> {
                val layer = p1 as LineLayerDsl
                layer.lineColor(Color.parseColor("#8A8578"))
                layer.lineWidth(4.0)
                layer.lineOpacity(0.85)
                layer.lineCap(LineCap.ROUND)
                layer.lineJoin(LineJoin.ROUND)
            }
            7 -> {
                val layer = p1 as LineLayerDsl
                layer.lineColor(Color.parseColor("#0B3D91"))
                // Kinds 7 and 8 share the same colour, caps and joins, and differ only in width:
                // 11.0 against 7.0.
                layer.lineWidth(11.0)
                layer.lineCap(com.mapbox.maps.extension.style.layers.properties.generated.LineCap.ROUND)
                layer.lineJoin(com.mapbox.maps.extension.style.layers.properties.generated.LineJoin.ROUND)
            }
            8 -> {
                val layer = p1 as LineLayerDsl
                layer.lineColor(Color.parseColor("#0B3D91"))
                layer.lineWidth(7.0)
                layer.lineCap(com.mapbox.maps.extension.style.layers.properties.generated.LineCap.ROUND)
                layer.lineJoin(com.mapbox.maps.extension.style.layers.properties.generated.LineJoin.ROUND)
            }
            9 -> {
                val layer = p1 as LineLayerDsl
                layer.lineColor(Color.parseColor("#2F7CF6"))
                layer.lineWidth(4.0)
                layer.lineCap(com.mapbox.maps.extension.style.layers.properties.generated.LineCap.ROUND)
                layer.lineJoin(com.mapbox.maps.extension.style.layers.properties.generated.LineJoin.ROUND)
            }
            10 -> {
                val layer = p1 as CircleLayerDsl
                layer.circleRadius(6.0)
                // match compares "tipo" with the literal "inizio". An exact match gets the first
                // colour, and any other value, including a missing property, gets the fallback
                // colour.
                layer.circleColor(
                    Expression.match(
                        Expression.get("tipo"),
                        Expression.literal("inizio"),
                        Expression.color(Color.parseColor("#1F9D55")),
                        Expression.color(Color.parseColor("#D64545"))
                    )
                )
                // The white stroke of 2.0 surrounds the 6.0 radius fill, so both point colours
                // stay visible on any background.
                layer.circleStrokeColor(Color.WHITE)
                layer.circleStrokeWidth(2.0)
            }
            11 -> {
                // The cast only requires p1 to be null or a Void; the value itself is never used.
                p1 as Void?
                return T.g_2.b
            }
            12 -> {
                val any = p1
                // Returns true for a null argument and false for anything else.
                return any == null
            }
            13 -> {
                // Kinds 13 to 24 each cast p1 to kotlin.Result, pass it to a single controller
                // method and return that method's result. An argument that is not a Result fails
                // the cast.
                val result = p1 as Result<*>
                return GestureController.f(result)
            }
            14 -> {
                val result = p1 as Result<*>
                return GestureController.e(result)
            }
            15 -> {
                val result = p1 as Result<*>
                return GestureController.a(result)
            }
            16 -> {
                val result = p1 as Result<*>
                return GestureController.d(result)
            }
            17 -> {
                val result = p1 as Result<*>
                return InteractionsController.f(result)
            }
            18 -> {
                val result = p1 as Result<*>
                return InteractionsController.d(result)
            }
            19 -> {
                val result = p1 as Result<*>
                return InteractionsController.c(result)
            }
            20 -> {
                val result = p1 as Result<*>
                return InteractionsController.l(result)
            }
            21 -> {
                val result = p1 as Result<*>
                return InteractionsController.k(result)
            }
            22 -> {
                val result = p1 as Result<*>
                return InteractionsController.b(result)
            }
            23 -> {
                val result = p1 as Result<*>
                return LoggingController.a(result)
            }
            24 -> {
                val result = p1 as Result<*>
                return PerformanceStatisticsController.b(result)
            }
            25 -> {
                // Kinds 25, 27 and 28 expect a StylePack, and kind 26 expects a List.
                return OfflineController.c(p1 as StylePack)
            }
            26 -> {
                return OfflineController.o(p1 as List<*>)
            }
            27 -> {
                return OfflineController.j(p1 as StylePack)
            }
            28 -> {
                return OfflineController.g(p1 as StylePack)
            }
            else -> {
                // Every kind above 28, and any negative kind, lands here and must be given a
                // Value.
                return OfflineController.p(p1 as Value)
            }
        }
        // Only kinds 0, 1 and 3 to 10 reach this line, so callers always receive Unit from them.
        return Unit
    }
}
