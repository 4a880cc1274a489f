/*
 * One function object serves as several callbacks: kind picks the branch and decides how first,
 * second and the argument are cast. A kind that does not match the objects passed in throws
 * ClassCastException on invoke.
 */
package app.calsazo.car

import android.content.Context
import androidx.car.app.CarContext
import androidx.car.app.constraints.ConstraintManager
import app.bridge.ScreenActions
import app.bridge.TrackParser
import app.dispatch.HandlerDispatcher
import app.tasks.DelayedTask
import com.mapbox.maps.mapbox_maps.mapping.a
import com.mapbox.maps.mapbox_maps.pigeons.AttributionSettings
import com.mapbox.maps.mapbox_maps.pigeons.CompassSettings
import com.mapbox.maps.mapbox_maps.pigeons.GesturesSettings
import com.mapbox.maps.mapbox_maps.pigeons.IndoorSelectorSettings
import com.mapbox.maps.mapbox_maps.pigeons.LogoSettings
import com.mapbox.maps.mapbox_maps.pigeons.ScaleBarSettings

/** Callbacks agrupados: `kind` elige el caso, `first` y `second` son sus datos. */
class SettingsMapper(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? = when (kind) {
        0 -> {
            val screen = first as RouteScreen
            val carContext = second as CarContext
            // A status of "ok" takes the track branch; any other status sets the screen's error to
            // message, or to a default text when message is null.
            val (status, message) = ScreenActions.parseResult(arg)
            if (status == "ok") {
                // A missing or non-list "tracce" entry yields an empty list, so an ok result can
                // still leave the screen with no tracks.
                val raw = ((arg as? Map<*, *>)?.get("tracce") as? List<*>) ?: emptyList<Any?>()
                val list = ArrayList<TrackItem>()
                for (element in raw) {
                    // Elements that are not maps, or that parseTrack turns into null, are dropped.
                    val track = (element as? Map<*, *>)?.let { TrackParser.parseTrack(it) }
                    if (track != null) {
                        list.add(track)
                    }
                }
                // Límite de filas del host; 3 si no se puede leer.
                var limit = 3
                // The host's row limit is read only from API level 2 up, and any exception keeps
                // the default of 3. For example, with 5 tracks and a limit of 3, content gets the
                // first 3.
                try {
                    if (carContext.carAppApiLevel >= 2) {
                        limit = carContext.getCarService(ConstraintManager::class.java).getContentLimit(3)
                    }
                } catch (e: Exception) {
                }
                screen.content = list.take(limit)
            } else {
                screen.errorMessage = message ?: "Il percorso di questa uscita non \u00e8 disponibile."
            }
            // Loading is cleared on both paths before the screen is invalidated.
            screen.loading = false
            screen.invalidate()
            screen.refresh()
            Unit
        }
        1 -> {
            val dispatcher = first as HandlerDispatcher
            val task = second as DelayedTask
            // Drops any pending posts of this task from the handler's queue.
            dispatcher.handler.removeCallbacks(task)
            Unit
        }
        // Kinds 2 to 6, and the else branch for any other kind, each pass one settings object, a
        // Context and the matching plugin builder to an overload of a.
        2 -> a(
            first as AttributionSettings,
            second as Context,
            arg as com.mapbox.maps.plugin.attribution.generated.AttributionSettings.Builder,
        )
        3 -> a(
            first as CompassSettings,
            second as Context,
            arg as com.mapbox.maps.plugin.compass.generated.CompassSettings.Builder,
        )
        4 -> a(
            first as GesturesSettings,
            second as Context,
            arg as com.mapbox.maps.plugin.gestures.generated.GesturesSettings.Builder,
        )
        5 -> a(
            first as IndoorSelectorSettings,
            second as Context,
            arg as com.mapbox.maps.plugin.indoorselector.generated.IndoorSelectorSettings.Builder,
        )
        6 -> a(
            first as LogoSettings,
            second as Context,
            arg as com.mapbox.maps.plugin.logo.generated.LogoSettings.Builder,
        )
        else -> a(
            first as ScaleBarSettings,
            second as Context,
            arg as com.mapbox.maps.plugin.scalebar.generated.ScaleBarSettings.Builder,
        )
    }
}
