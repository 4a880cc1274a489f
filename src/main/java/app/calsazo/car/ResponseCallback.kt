/*
 * Callback whose kind picks how a result is applied to a RoutePreviewScreen: 0 takes route points,
 * 1 a points error, 2 a statistics result, and any other kind a plain status message. Each branch
 * writes owner fields, then asks the screen to refresh its map and/or redraw.
 */
package app.calsazo.car

import app.bridge.RouteParser
import app.bridge.ScreenActions

class ResponseCallback(val kind: Int, val owner: RoutePreviewScreen) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                val m = arg as? Map<*, *>
                val p = m?.get("punti") as? DoubleArray
                // Fewer than 4 values counts as no route, so a 3-element array changes nothing.
                val pts = if (p != null && p.size >= 4) p else null

                if (pts != null) {
                    owner.coords = pts
                    owner.routeLoaded = true
                    owner.refreshMap()
                    owner.invalidate()
                }
            }
            1 -> {
                // For this kind arg must be a String; the cast fails on anything else.
                val message = arg as String
                // A points error only shows while no route is drawn; it then replaces the spinner.
                if (owner.coords == null) {
                    owner.statusMessage = message
                    owner.pointsError = message
                    owner.invalidate()
                }
            }
            2 -> {
                val p = ScreenActions.parseResult(arg)
                val status = p.first
                var msg = p.second
                val m = arg as? Map<*, *>
                val s = RouteParser.parseRoute(m?.get("statistiche") as? Map<*, *>)
                owner.stats = s
                // Example: status "ok" with parsed stats clears the message, and a missing message
                // otherwise becomes the fallback text.
                if (status == "ok" && s != null) msg = null
                else if (msg == null) msg = "Statistiche non disponibili."
                owner.statusMessage = msg
                owner.refreshMap()
                owner.invalidate()
            }
            else -> {
                // Unlike the other branches, this one does not call invalidate.
                owner.statusMessage = arg as String
                owner.refreshMap()
            }
        }
    }
}
