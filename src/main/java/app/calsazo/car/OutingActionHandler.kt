package app.calsazo.car

import app.calsazo.util.envelope
import app.calsazo.util.parseRouteStop

/**
 * The kind value selects the case: 0 starts the outing, 1 stores the loaded tracks, and any other
 * value clears them.
 */
class OutingActionHandler(
    private val owner: ExitScreen,
    private val kind: Int,
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                val navigation = p1 as Boolean
                val exit = owner.exit
                val tracks = owner.tracks ?: emptyList()
                val carContext = owner.carContext
                // Two or more tracks need a choice. With one track the route starts directly, and
                // with none it starts with a null track id.
                owner.screenManager.push(
                    if (tracks.size >= 2) TrackListScreen(carContext, exit, tracks, navigation)
                    else RouteScreen(carContext, "avviaUscita", exit.id, exit.titolo, navigation, tracks.firstOrNull()?.trackId),
                )
            }
            1 -> {
                val m = p1 as? Map<*, *>
                // A reply that is not ok leaves an empty list, never null.
                owner.tracks = if (envelope(p1).first == "ok") {
                    (m?.get("tracce") as? List<*> ?: emptyList<Any>()).mapNotNull { (it as? Map<*, *>)?.let { t2 -> parseRouteStop(t2) } }
                } else emptyList()
                owner.invalidate()
            }
            else -> {
                owner.tracks = emptyList()
                owner.invalidate()
            }
        }
        return Unit
    }
}
