/*
 * Pushes the next car screen when an item is clicked, choosing the branch by mode. Mode 0 and the
 * default branch expect a RouteScreen and mode 1 expects a TrackListScreen. item must hold the
 * matching RouteItem, UscitaAuto or TrackItem. Each branch casts both values without checks, so a
 * mismatch throws ClassCastException.
 */
package app.calsazo.car

class ActionClickListener(
    @JvmField val screen: androidx.car.app.Screen,
    @JvmField val item: Any?,
    @JvmField val mode: Int
) : androidx.car.app.model.OnClickListener {
    override fun onClick() {
        when (mode) {
            0 -> {
                val routeScreen = screen as RouteScreen
                val route = item as RouteItem
                // The nullable cast lets a null source through without throwing.
                val renderer = routeScreen.source as CarMapRenderer?
                val carContext = routeScreen.carContext
                val screenManager = routeScreen.screenManager
                // Opens RoutePreviewScreen when a map renderer exists, otherwise the plain
                // RouteDetailScreen.
                val next: androidx.car.app.Screen = if (renderer != null) {
                    RoutePreviewScreen(carContext, renderer, route)
                } else {
                    RouteDetailScreen(carContext, route)
                }
                screenManager.push(next)
            }

            1 -> {
                val listScreen = screen as TrackListScreen
                val stop = item as TrackItem
                val screenManager = listScreen.screenManager
                val carContext = listScreen.carContext
                val vehicleId = listScreen.uscita.id
                val stopName = stop.name
                val recording = listScreen.registra
                val stopId = stop.id
                // The new RouteScreen gets the method name "avviaUscita", the screen's uscita id,
                // the stop name, the registra flag and the stop id, in that order.
                screenManager.push(RouteScreen(carContext, "avviaUscita", vehicleId, stopName, recording, stopId))
            }

            else -> {
                val routeScreen = screen as RouteScreen
                val outing = item as UscitaAuto
                val screenManager = routeScreen.screenManager
                val carContext = routeScreen.carContext
                screenManager.push(ExitScreen(carContext, outing))
            }
        }
    }
}
