/*
 * Shows a track on the car map and lets the driver choose where to join it before the start
 * request goes to the phone. init presents the track with end and start markers through
 * MapSession. onGetTemplate builds two rows carrying the same length, keeps the chosen row in mode
 * and redraws on each choice. The navigate action uses a MultiActionClickHandler on this screen.
 * Once sessionHandler reports finished, the template collapses to a loading state and the choice
 * can no longer change.
 */
package app.calsazo.car

import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.ItemList
import androidx.car.app.model.Row
import androidx.car.app.model.Template
import androidx.car.app.navigation.model.RoutePreviewNavigationTemplate
import app.bridge.GeoDistance
import app.bridge.RouteText
import app.dispatch.RoutePreview
import plugin.lambdas.NoArgLambda

/**
 * Avvio di un percorso ("avviaPercorso", da RoutePreviewScreen) o di un'uscita ("avviaUscita", da
 * ExitRouteScreen) con la traccia sulla mappa: si sceglie dove agganciare la traccia
 * (dall'inizio o dal punto più vicino) e "Naviga" manda la richiesta [method] al telefono
 * attraverso [sessionHandler], una volta sola.
 */
class RouteNavigationScreen(
    carContext: CarContext,
    val superficie: CarMapRenderer,
    method: String,
    id: String,
    val titolo: String,
    @JvmField val registra: Boolean,
    @JvmField val traccia: String?,
    val punti: DoubleArray?,
    val altre: List<DoubleArray>,
    val km: Double?,
) : Screen(carContext) {
    /** Car exit role: its onStart callback redraws this screen as the request starts or fails. */
    @JvmField val sessionHandler = CarSessionHandler(this, method, id, titolo, NoArgLambda(1, this))

    /** Punto di aggancio scelto: 0 dall'inizio, 1 dal più vicino. */
    @JvmField var mode = 0

    val mapSession = MapSession(superficie, this)

    init {
        // Without points only the other tracks could be drawn, so nothing is shown.
        val c = punti
        // At least 4 values, that is two lat, lng pairs; with only 2 values n would be 1 and both
        // markers would sit on the same point.
        if (c != null && c.size >= 4) {
            // For 6 values n is 3, so the end marker takes indices 4 and 5; an odd trailing value
            // is skipped.
            val n = c.size / 2
            mapSession.present(
                RoutePreview(
                    trackCoords = c,
                    otherTracks = altre,
                    markers = listOf(
                        MapMarker(c[n * 2 - 2], c[n * 2 - 1], "fine", false),
                        MapMarker(c[0], c[1], "inizio", false),
                    ),
                ),
            )
        }
    }

    fun refresh() {
        invalidate()
    }

    override fun onGetTemplate(): Template {
        val builder = RoutePreviewNavigationTemplate.Builder()
            .setTitle(titolo)
            .setHeaderAction(Action.BACK)
        // While the request is out (or after it went out once) only the spinner shows.
        if (sessionHandler.finished) {
            return builder.setLoading(true).build()
        }
        // Route preview rows must carry a distance span: both show the length of the track.
        val metri = km?.times(1000) ?: punti?.let { GeoDistance.pathLength(it) } ?: 0.0
        val list = ItemList.Builder()
            .addItem(Row.Builder().setTitle("Dall'inizio").addText(RouteText.withDistance(metri, "")).build())
            .addItem(Row.Builder().setTitle("Dal pi\u00f9 vicino").addText(RouteText.withDistance(metri, "")).build())
            .setSelectedIndex(mode)
            .setOnSelectedListener { index ->
                mode = index
                // Redraw so the list is rebuilt with the new mode as its selected index.
                invalidate()
            }
        builder.setItemList(list.build())
        builder.setNavigateAction(
            Action.Builder()
                .setTitle(if (registra) "Naviga e registra" else "Naviga")
                .setOnClickListener(MultiActionClickHandler(0, this))
                .build(),
        )
        return builder.build()
    }
}
