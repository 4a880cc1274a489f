/*
 * Callback for StopRideScreen that pops that screen in both branches, then on failure pushes an
 * ExitScreen titled "Ferma il giro" with the error text. Kind 0 reads a result, and any other kind
 * takes an error string.
 */
package app.calsazo.car

import app.bridge.ScreenActions

class StopRideHandler(
    private val owner: StopRideScreen,
    private val kind: Int,
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                val (ok, message) = ScreenActions.parseResult(p1)
                val screen = owner
                screen.screenManager.pop()
                // Even an ok status shows the error screen when a message comes with it.
                if (ok != "ok" || message != null) {
                    screen.screenManager.push(ExitScreen(screen.carContext, "Ferma il giro", message ?: "Non è stato possibile fermare il giro."))
                }
            }
            else -> {
                val m = p1 as String
                val screen = owner
                screen.screenManager.pop()
                screen.screenManager.push(ExitScreen(screen.carContext, "Ferma il giro", m))
            }
        }
        return Unit
    }
}
