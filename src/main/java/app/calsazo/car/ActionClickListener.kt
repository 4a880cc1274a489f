package app.calsazo.car

/**
 * mode picks the branch. screen and item must match the types that branch casts to, or onClick
 * throws ClassCastException.
 */
class ActionClickListener(
    @JvmField val screen: androidx.car.app.x_2,
    @JvmField val item: Any?,
    @JvmField val mode: Int
) : androidx.car.app.model.C_2 {
    override fun onClick() {
        when (mode) {
            0 -> {
                val routeScreen = screen as RouteScreen
                val route = item as RouteItem
                val renderer = routeScreen.renderer as CarMapRenderer?
                val carContext = routeScreen.w
                val screenManager = routeScreen.f()
                // Opens CarScreen2 when a map renderer exists, otherwise the plain
                // RouteDetailScreen.
                val next: androidx.car.app.x_2 = if (renderer != null) {
                    CarScreen2(carContext, renderer, route)
                } else {
                    RouteDetailScreen(carContext, route)
                }
                screenManager.d(next)
            }

            1 -> {
                val listScreen = screen as TrackListScreen
                val stop = item as RouteStop
                val screenManager = listScreen.f()
                val carContext = listScreen.w
                val vehicleId = listScreen.vehicle.id
                val stopName = stop.name
                val recording = listScreen.recording
                val stopId = stop.id
                // The next screen calls "avviaUscita" with this vehicle, stop and recording flag.
                screenManager.d(RouteScreen(carContext, "avviaUscita", vehicleId, stopName, recording, stopId))
            }

            else -> {
                // Every mode other than 0 and 1 lands here.
                val routeScreen = screen as RouteScreen
                val outing = item as OutingItem
                val screenManager = routeScreen.f()
                val carContext = routeScreen.w
                screenManager.d(ExitScreen(carContext, outing))
            }
        }
    }
}
