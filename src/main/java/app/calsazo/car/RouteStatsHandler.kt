/*
 * Callback for one route's stats on RouteListScreen. Kind 0 parses the "statistiche" map and
 * caches it under the route id; any other kind adds the id to expandedIds. Each path then
 * schedules a surface update.
 */
package app.calsazo.car

import app.bridge.RouteParser

class RouteStatsHandler(
    private val owner: RouteListScreen,
    private val routeItem: RouteItem,
    private val kind: Int,
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                val key = routeItem.id
                val s = (p1 as? Map<*, *>)?.get("statistiche") as? Map<*, *>
                val screen = owner
                val parsed = RouteParser.parseRoute(s)
                // A missing or unparsable map also ends in expandedIds instead of the cache.
                if (parsed != null) screen.statsCache[key] = parsed
                else screen.expandedIds.add(key)
                screen.surface.scheduleUpdate()
            }
            else -> {
                val screen = owner
                screen.expandedIds.add(routeItem.id)
                screen.surface.scheduleUpdate()
            }
        }
        return Unit
    }
}
