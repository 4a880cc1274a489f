/*
 * Turns a NavigationScreen action into a callable. kind picks whether invoking it starts a ride,
 * pushes the stop screen, or pushes a list of outings or routes onto the owner's screenManager.
 */
package app.calsazo.car

import androidx.car.app.AppManager
import androidx.car.app.CarToast
import androidx.car.app.Screen

class ScreenAction(val owner: NavigationScreen, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val s = owner
                // While startPending is true, further invocations do nothing, so repeated taps
                // start at most one avviaGiro call.
                if (!s.startPending) {
                    s.startPending = true
                    val ctx = s.carContext
                    val app = ctx.getCarService(AppManager::class.java)
                    app.showToast("Avvio il giro\u2026", CarToast.LENGTH_SHORT)
                    // Calls avviaGiro through FlutterEngineHolder with a 20 000 ms limit, passing
                    // StartRideCallback instances of kind 0 and 1 that both hold the screen.
                    FlutterEngineHolder.invokeWithTimeout("avviaGiro", null, StartRideCallback(s, 0), StartRideCallback(s, 1), 20_000L)
                }
            }
            1 -> {
                val s = owner
                val mgr = s.screenManager
                val ctx = s.carContext
                mgr.push(StopRideScreen(ctx))
            }
            2 -> {
                val s = owner
                val mgr = s.screenManager
                val ctx = s.carContext
                // At car API level 5 or above, ExitsScreen gets the map renderer. Below that, an
                // empty RouteScreen is shown with loading set, and OutingsLoadHandler fills it
                // from the uscite call.
                val next: Screen = if (ctx.carAppApiLevel >= 5) {
                    ExitsScreen(ctx, s.mapRenderer)
                } else {
                    RouteScreen(ctx).apply {
                        loading = true
                        source = emptyList<UscitaAuto>()
                        content = emptyList<UscitaAuto>()
                        FlutterEngineHolder.invokeWithTimeout("uscite", null, OutingsLoadHandler(this, 0), OutingsLoadHandler(this, 1), 20_000L)
                    }
                }
                mgr.push(next)
            }
            else -> {
                val s = owner
                val mgr = s.screenManager
                val rt = s.mapRenderer
                val ctx = s.carContext
                // Same API level split as kind 2: level 5 or above shows RouteListScreen, lower
                // levels show RouteScreen, both with the map renderer.
                mgr.push(if (ctx.carAppApiLevel >= 5) RouteListScreen(ctx, rt) else RouteScreen(ctx, rt))
            }
        }
    }
}
