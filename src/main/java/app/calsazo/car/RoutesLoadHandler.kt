/*
 * Callback for RouteListScreen's route load. Kind 0 takes a result map: on "ok" it replaces
 * routes, seeds statsCache, resets the selection and starts prefetchStats, and otherwise it shows
 * the message. Any other kind takes an error string. Every path clears loading, then invalidates
 * and schedules a surface update.
 */
package app.calsazo.car

import app.bridge.RouteParser
import app.bridge.ScreenActions

class RoutesLoadHandler(
    private val owner: RouteListScreen,
    private val kind: Int,
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                val (status, message) = ScreenActions.parseResult(p1)
                val screen = owner
                if (status == "ok") {
                    val percorsi = (p1 as? Map<*, *>)?.get("percorsi") as? List<*> ?: emptyList<Any>()
                    // Entries that are not maps, or that fromMap turns into null, are dropped, so
                    // routes can be shorter than percorsi. A missing list gives no routes.
                    val parsed = percorsi.mapNotNull { (it as? Map<*, *>)?.let { m2 -> RouteParser.fromMap(m2) } }
                    screen.routes = parsed
                    // Routes that already carry stats put them in statsCache, keyed by id.
                    parsed.forEach { r -> r.details?.let { screen.statsCache[r.id] = it } }
                    // The selection resets to the first route. prefetchStats runs only after
                    // routes, cache and loading are set.
                    screen.selectedIndex = 0
                    screen.loading = false
                    screen.prefetchStats()
                } else {
                    // Without a message from parseResult, a fixed fallback text is shown.
                    screen.statusMessage = message ?: "Percorsi non disponibili."
                    screen.loading = false
                }
                screen.invalidate()
                screen.surface.scheduleUpdate()
            }
            else -> {
                val m = p1 as String
                val screen = owner
                screen.statusMessage = m
                screen.loading = false
                screen.invalidate()
                screen.surface.scheduleUpdate()
            }
        }
        return Unit
    }
}
