/*
 * Applies a reply to a RouteScreen. Mode 0 parses a route-list reply, and any other mode casts raw
 * to String as an error message. Both branches clear loading and invalidate the screen.
 */
package app.calsazo.car

import app.bridge.RouteParser
import app.bridge.ScreenActions

class ResultCallback(@JvmField val screen: RouteScreen, @JvmField val mode: Int) : (Any?) -> Unit {
    override fun invoke(raw: Any?) {
        when (mode) {
            0 -> {
                val result = ScreenActions.parseResult(raw)
                val status = result.first as String?
                val message = result.second as String?
                val screen = this.screen

                // On "ok", only Map entries of the "percorsi" list are parsed. A missing or
                // non-list value gives an empty list, and entries for which RouteParser returns
                // null are dropped.
                if (status == "ok") {
                    val map = if (raw is Map<*, *>) raw else null
                    val items = if (map != null) map.get("percorsi") else null
                    val list = if (items is List<*>) items else null
                    val targetList = if (list != null) list else emptyList<Any?>()

                    screen.content = targetList
                        .mapNotNull { item ->
                            (if (item is Map<*, *>) item else null)?.let { entry ->
                                RouteParser.fromMap(entry)
                            }
                        }
                } else {
                    // A null message falls back to the default text, and content keeps its
                    // previous value.
                    screen.errorMessage = if (message != null) message else "Percorsi non disponibili."
                }
                // loading is cleared in both branches before invalidate() is called.
                screen.loading = false
                screen.invalidate()
            }
            else -> {
                val message = raw as String
                val screen = this.screen
                screen.errorMessage = message
                screen.loading = false
                screen.invalidate()
            }
        }
    }
}
