/*
 * One class stands in for many small closures. Each instance carries an integer id and one
 * captured value, and invoke chooses a body by the id and runs it on that value. Branches 1 to 4
 * act for their side effect and return Unit, 5 returns the value itself, and the others return a
 * newly built or fetched object. A caller must therefore know which id it built to use the result.
 */
package plugin.lambdas

import C.b_2 as CaptureFeature


import binding.PluginBinding

import bridge.ControllerBridge
import bridge.PluginSource

import app.calsazo.car.CarMapRenderer
import app.calsazo.car.RouteNavigationScreen
import app.calsazo.car.RouteScreen

import android.content.Context
import android.hardware.camera2.CameraManager

import com.mapbox.maps.mapbox_maps.MapRecorderController

/**
 * Shared implementation of several no-argument lambdas.
 *
 * [id] selects which body runs and [target] is the value that body captured.
 */
class NoArgLambda(val id: Int,
                    val target: Any?) : () -> Any? {
    /**
     * Any id above 8 falls through to the camera branch, and every branch casts target unchecked,
     * so a mismatched id and target throws ClassCastException.
     */
    override fun invoke(): Any? = when (id) {
        /**
         * Maps the requested capture feature to its index.
         */
        0 ->
            when ((target as A.c_2).a()) {
                // With no else branch, this when must list every feature, each mapped to a fixed
                // index from 0 to 3.
                CaptureFeature.DYNAMIC_RANGE -> 0
                // Each feature's number is written out here rather than taken from its ordinal, so
                // reordering the enum constants does not change these results.
                CaptureFeature.FPS_RANGE -> 1
                CaptureFeature.VIDEO_STABILIZATION -> 2
                CaptureFeature.IMAGE_FORMAT -> 3
            }

        /**
         * Refreshes the route navigation screen.
         */
        1 -> {
            (target as RouteNavigationScreen).refresh()
            // Yields Unit so the branch's result does not depend on what refresh returns.
            Unit
        }

        /**
         * Refreshes the route screen.
         */
        2 -> {
            (target as RouteScreen).refresh()
            // Ids 2 and 4 run identical bodies on a RouteScreen, so either id gives the same
            // refresh and the same Unit result.
            Unit
        }

        /**
         * Triggers an update of the car map renderer.
         */
        3 -> {
            (target as CarMapRenderer).update()
            // Same cast-then-call pattern, here on a CarMapRenderer.
            Unit
        }

        /**
         * Refreshes the route screen.
         */
        4 -> {
            (target as RouteScreen).refresh()
            // Same body as id 2: an instance built with 4 behaves exactly like one built with 2.
            Unit
        }

        /**
         * Returns the captured value unchanged.
         */
        5 -> target

        /**
         * Hands the captured function to [MapRecorderController].
         */
        6 -> MapRecorderController.a(target as (Any?) -> Unit)

        /**
         * Wraps the captured source in a new [ControllerBridge].
         */
        7 -> ControllerBridge(target as PluginSource)

        /**
         * Builds the share provider authority from the package name of the activity,
         * or of the context when there is no activity.
         */
        8 -> {
            // The activity wins when present. The context is used only when the activity is null.
            // For package "a.b" the authority is "a.b.flutter.share_provider".
            val context = (target as ShareHost).let { it.activity ?: it.context }
            "${context.packageName}.flutter.share_provider"
        }

        /**
         * Returns the camera system service.
         */
        else -> (target as PluginBinding).context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    }
}
