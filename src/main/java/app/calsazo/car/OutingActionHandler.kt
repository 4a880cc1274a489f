/*
 * Callback that ExitScreen calls with one argument, where kind picks the branch. Kind 0 takes the
 * registra flag and opens the next screen for the outing in owner.data. Kind 1 stores tracks
 * parsed from a result map in owner.extra, and any other kind clears them; both of those then
 * redraw.
 */
package app.calsazo.car

import app.bridge.ScreenActions
import app.bridge.TrackParser

class OutingActionHandler(
    private val owner: ExitScreen,
    private val kind: Int,
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                val registra = p1 as Boolean
                val exit = owner.data as UscitaAuto
                @Suppress("UNCHECKED_CAST")
                val tracks = owner.extra as List<TrackItem>? ?: emptyList()
                val carContext = owner.carContext
                // Two or more tracks open a list to choose from. One track gives RouteScreen its
                // id, and none, including a null extra, gives null.
                owner.screenManager.push(
                    if (tracks.size >= 2) TrackListScreen(carContext, exit, tracks, registra)
                    else RouteScreen(carContext, "avviaUscita", exit.id, exit.titolo, registra, tracks.firstOrNull()?.id),
                )
            }
            1 -> {
                val m = p1 as? Map<*, *>
                // Extra stays empty unless parseResult reports "ok". Entries that are not maps, or
                // that parseTrack turns into null, are dropped.
                owner.extra = if (ScreenActions.parseResult(p1).first == "ok") {
                    (m?.get("tracce") as? List<*> ?: emptyList<Any>()).mapNotNull { (it as? Map<*, *>)?.let { t2 -> TrackParser.parseTrack(t2) } }
                } else emptyList<TrackItem>()
                owner.invalidate()
            }
            else -> {
                owner.extra = emptyList<TrackItem>()
                owner.invalidate()
            }
        }
        return Unit
    }
}
