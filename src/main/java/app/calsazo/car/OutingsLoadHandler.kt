/*
 * Callback for RouteScreen's outing load. Kind 0 takes a result map and on "ok" fills source from
 * "uscite" and content from "passate"; otherwise it sets an error message. Any other kind takes an
 * error string. Both paths clear loading and redraw.
 */
package app.calsazo.car

import app.bridge.ScreenActions

class OutingsLoadHandler(
    private val owner: RouteScreen,
    private val kind: Int,
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                val (status, message) = ScreenActions.parseResult(p1)
                val screen = owner
                if (status == "ok") {
                    val data = p1 as? Map<*, *>
                    val uscite = RouteScreen.parseItemList("uscite", data)
                    screen.source = uscite
                    val passate = RouteScreen.parseItemList("passate", data)
                    screen.content = passate
                    // Posters of both lists are preloaded, items without immagine are skipped, and
                    // the callback redraws the screen again.
                    PosterCache.preload((uscite + passate).mapNotNull { it.immagine }, null) { screen.invalidate() }
                } else {
                    screen.errorMessage = message ?: "Uscite non disponibili."
                }
                screen.loading = false
                screen.invalidate()
            }
            else -> {
                val m = p1 as String
                val screen = owner
                screen.errorMessage = m
                screen.loading = false
                screen.invalidate()
            }
        }
        return Unit
    }
}
