/*
 * Shows an exit's tracks as a route preview and lets the driver start navigation on one. On
 * creation it calls tracceUscita through FlutterEngineHolder.invokeWithTimeout with a 60-second
 * limit. Either reply clears loading and calls invalidate, so onGetTemplate redraws: a spinner
 * while loading, a message if there are no stops, otherwise one row per stop. Row selection
 * updates the map through MapSession, and startExit pushes a navigation screen for the selected
 * stop.
 */
package app.calsazo.car

import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.ActionStrip
import androidx.car.app.model.ItemList
import androidx.car.app.model.MessageTemplate
import androidx.car.app.model.Row
import androidx.car.app.model.Template
import androidx.car.app.navigation.model.RoutePreviewNavigationTemplate
import app.bridge.GeoDistance
import app.bridge.RouteText
import app.bridge.TrackParser
import app.dispatch.RoutePreview

/**
 * Conferma di avvio uscita: anteprima della traccia e delle soste, con la
 * scelta se navigare soltanto o navigare registrando il percorso.
 */
class ExitRouteScreen(carContext: CarContext, val superficie: CarMapRenderer, val exitInfo: UscitaAuto) : Screen(carContext) {

    var errorMessage: String? = null
    var selectedIndex = 0
    var loading = true
    var stops: List<TrackItem> = emptyList()
    val previewController = MapSession(superficie, this)

    init {
        FlutterEngineHolder.invokeWithTimeout(
            "tracceUscita",
            mapOf("id" to exitInfo.id),
            { result: Any? ->
                // The reply is the map {esito, tracce: [{chiave, nome, km, punti}]}.
                val tracce = (result as? Map<*, *>)?.get("tracce") as? List<*>
                // Entries that are not maps, and any for which parseTrack gives null, are dropped;
                // a missing or malformed tracce list yields no stops.
                stops = tracce?.mapNotNull { (it as? Map<*, *>)?.let(TrackParser::parseTrack) } ?: emptyList()
                loading = false
                invalidate()
            },
            { message: Any? ->
                errorMessage = message as String
                loading = false
                invalidate()
            },
            60000L,
        )
    }

    override fun onGetTemplate(): Template {
        // An empty list after loading covers both a failure and a reply without tracks; the error
        // text wins when present.
        if (!loading && stops.isEmpty()) {
            return MessageTemplate.Builder(errorMessage ?: "Il percorso di questa uscita non è ancora disponibile.")
                .setTitle(exitInfo.titolo)
                .setHeaderAction(Action.BACK)
                .build()
        }
        val builder = RoutePreviewNavigationTemplate.Builder()
        builder.setTitle(exitInfo.titolo)
        builder.setHeaderAction(Action.BACK)
        if (loading) {
            builder.setLoading(true)
            return builder.build()
        }
        val listBuilder = ItemList.Builder()
        for (stop in stops) {
            val distanceKm = stop.distanceKm
            val points = stop.points
            // Prefers the given km, then the length of the point path, then 0; for example
            // distanceKm 2.5 gives 2500 meters.
            val meters = when {
                distanceKm != null -> distanceKm.toDouble() * 1000
                points != null -> GeoDistance.pathLength(points)
                else -> 0.0
            }
            val row = Row.Builder()
                .setTitle(stop.name)
                .addText(RouteText.withDistance(meters, ""))
                .build()
            listBuilder.addItem(row)
        }
        // Clamps a stale index to the last row, e.g. selectedIndex 4 with 3 stops selects 2; stops
        // is non-empty here.
        listBuilder.setSelectedIndex(selectedIndex.coerceAtMost(stops.size - 1))
        listBuilder.setOnSelectedListener { index ->
            selectedIndex = index
            showSelectedPreview()
        }
        builder.setItemList(listBuilder.build())
        // Both actions use BooleanClickListener on this screen and differ only in the flag: 0 for
        // Naviga, 1 for Naviga e registra.
        builder.setNavigateAction(
            Action.Builder()
                .setTitle("Naviga")
                .setOnClickListener(BooleanClickListener(this, 0))
                .build()
        )
        val strip = ActionStrip.Builder()
            .addAction(
                Action.Builder()
                    .setTitle("Naviga e registra")
                    .setOnClickListener(BooleanClickListener(this, 1))
                    .build()
            )
            .build()
        builder.setActionStrip(strip)
        return builder.build()
    }

    fun startExit(registra: Boolean) {
        val stop = stops.getOrNull(selectedIndex) ?: return
        val stopId = stop.id
        val name = stop.name
        val points = stop.points
        val manager = screenManager
        val screen: Screen
        // A stop with points gets map navigation on the surface; one without points gets
        // RouteScreen.
        if (points != null) {
            // Le altre soste restano visibili accanto a quella scelta.
            val others = stops.filter { it !== stop }.mapNotNull { it.points }
            screen = RouteNavigationScreen(
                carContext, superficie, "avviaUscita", exitInfo.id, name, registra, stopId, points, others, stop.distanceKm
            )
        } else {
            screen = RouteScreen(carContext, "avviaUscita", exitInfo.id, name, registra, stopId)
        }
        manager.push(screen)
    }

    fun showSelectedPreview() {
        val stop = stops.getOrNull(selectedIndex) ?: return
        val points = stop.points
        // Here the other stops are excluded by position, and stops without points are skipped.
        val others = stops.filterIndexed { index, _ -> index != selectedIndex }.mapNotNull { it.points }
        previewController.present(RoutePreview(points, others))
    }
}
