package app.calsazo.car

import app.calsazo.util.parseRouteStats

class RouteStatsHandler(
    private val owner: RouteListScreen,
    private val routeItem: RouteItem,
    private val kind: Int,
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                val key = routeItem.routeId
                val s = (p1 as? Map<*, *>)?.get("statistiche") as? Map<*, *>
                val screen = owner
                val parsed = parseRouteStats(s)
                // Stats that cannot be parsed mark the route in expandedIds, the same as a failed
                // request.
                if (parsed != null) screen.statsCache[key] = parsed
                else screen.expandedIds.add(key)
                screen.surface.redraw()
            }
            else -> {
                val screen = owner
                screen.expandedIds.add(routeItem.routeId)
                screen.surface.redraw()
            }
        }
        return Unit
    }
}
