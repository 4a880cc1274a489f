/*
 * Previews one saved route on the car display while its points and, when missing, its statistics
 * are fetched through FlutterEngineHolder. init copies the path and statistics carried by the
 * RouteItem, draws them at once and sends the requests, each with two ResponseCallback objects
 * holding this screen. onGetTemplate shows an error or a spinner until coords exist, then one
 * summary row with two start actions built from BooleanToggleClickHandler flags 0 and 1.
 * startRoute pushes a RouteNavigationScreen for the route, and refreshMap rebuilds the map preview
 * from the current fields.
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
import app.bridge.RouteFormat
import app.bridge.RouteText
import app.dispatch.RoutePreview
import app.ride.channel.RideChannelHandler

/**
 * Preview of a selected route: requests its points and statistics, shows a summary row with
 * "Naviga" / "Naviga e registra" actions and draws the route with its start and end markers
 * on the car map.
 */
class RoutePreviewScreen(
    carContext: CarContext,
    val superficie: CarMapRenderer,
    val routeInfo: RouteItem,
) : Screen(carContext) {

    /**
     * True only once points come back from "puntiPercorso"; startRoute forwards coords only then.
     */
    var routeLoaded = false
    /**
     * Interleaved lat, lng pairs. It starts as routeInfo.path and may be null, which keeps the
     * template loading.
     */
    var coords: DoubleArray? = null
    var stats: AutoStatistics? = null
    /**
     * Side-panel text handed to RouteLabelStyle by refreshMap; init leaves it null when statistics
     * came with the route.
     */
    var statusMessage: String? = null
    /** Set when "puntiPercorso" fails before any route is drawn. */
    var pointsError: String? = null
    /**
     * Declared before init, and Kotlin runs property initialisers and init blocks in order, so
     * refreshMap called from init already has it.
     */
    val mapCoordinator = MapSession(superficie, this)

    init {
        coords = routeInfo.path
        stats = routeInfo.details
        // The waiting text shows only while statistics still have to be requested.
        statusMessage = if (stats == null) "Calcolo le statistiche come su velora.example…" else null
        // Draws the route from routeInfo straight away, before any reply arrives.
        refreshMap()

        val routeId = routeInfo.id

        // Points are always fetched with a 20 s limit; statistics are fetched only when missing,
        // with 90 s.
        FlutterEngineHolder.invokeWithTimeout(
            "puntiPercorso",
            mapOf("id" to routeId),
            ResponseCallback(0, this),
            ResponseCallback(1, this),
            20_000L,
        )
        if (stats == null) {
            FlutterEngineHolder.invokeWithTimeout(
                "statistichePercorso",
                mapOf("id" to routeId),
                ResponseCallback(2, this),
                ResponseCallback(3, this),
                90_000L,
            )
        }
    }

    override fun onGetTemplate(): Template {
        val builder = RoutePreviewNavigationTemplate.Builder()
            .setTitle(routeInfo.title)
            .setHeaderAction(Action.BACK)

        val c = coords
        if (c == null) {
            // A points error replaces the spinner only while no coords exist; coords taken from
            // routeInfo keep the full preview even if the request fails.
            val failed = pointsError
            if (failed != null) {
                return MessageTemplate.Builder(failed).setTitle(routeInfo.title).setHeaderAction(Action.BACK).build()
            }
            return builder.setLoading(true).build()
        }

        val s = stats
        // Kilometres from the statistics or from routeInfo are turned into metres, e.g. 12.5
        // becomes 12500.0. Without either, the length is worked out from the coords.
        val distanceM = (s?.distanceKm ?: routeInfo.distanceKm)?.times(1000) ?: GeoDistance.pathLength(c)
        // With 14 curves, statsLine reads " · 14 curve · " plus the formatted duration; without
        // statistics it is empty, leaving only the distance.
        val statsLine = if (s == null) {
            ""
        } else {
            " · ${s.curves} curve · ${RouteFormat.formatDuration(s.estimatedTimeH)}"
        }
        // Route preview rows must carry a distance span, so the length is the span.
        val meta = RouteText.withDistance(distanceM, statsLine)

        builder.setItemList(
            ItemList.Builder()
                .addItem(
                    Row.Builder()
                        .setTitle(routeInfo.origin.ifBlank { "Percorso" })
                        .addText(meta)
                        .build(),
                )
                .setSelectedIndex(0)
                .setOnSelectedListener(RideChannelHandler(5))
                .build(),
        )

        builder.setNavigateAction(
            Action.Builder()
                .setTitle("Naviga")
                .setOnClickListener(BooleanToggleClickHandler(this, 0))
                .build(),
        )
        builder.setActionStrip(
            ActionStrip.Builder()
                .addAction(
                    Action.Builder()
                        .setTitle("Naviga e registra")
                        .setOnClickListener(BooleanToggleClickHandler(this, 1))
                        .build(),
                )
                .build(),
        )

        return builder.build()
    }

    fun startRoute(registra: Boolean) {
        // Coords go to the next screen only once routeLoaded is set. A path known only from
        // routeInfo is therefore not forwarded, and RouteNavigationScreen then draws no track and
        // measures from km, falling back to 0 when km is also null. No trace is passed and the
        // list of other tracks is empty; the distance prefers statistics over routeInfo.
        val s = stats
        screenManager.push(
            RouteNavigationScreen(
                carContext,
                superficie,
                "avviaPercorso",
                routeInfo.id,
                routeInfo.title,
                registra,
                null,
                if (routeLoaded) coords else null,
                emptyList(),
                s?.distanceKm ?: routeInfo.distanceKm,
            ),
        )
    }

    fun refreshMap() {
        // Without coords nothing is presented and MapSession is left untouched.
        val c = coords ?: return
        // Assumes at least one pair. For size 10, n is 5, so the last pair is at 8 and 9; an odd
        // trailing value is ignored.
        val n = c.size / 2
        // The end marker is listed before the start marker.
        val mapPoints = listOf(
            MapMarker(c[n * 2 - 2], c[n * 2 - 1], "fine", false),
            MapMarker(c[0], c[1], "inizio", false),
        )

        // A fresh RoutePreview on each call that reads stats and statusMessage as they are now, so
        // calling it again after a reply updates the side panel.
        val snapshot = RoutePreview(
            coords = c,
            mapMarkers = mapPoints,
            panel = RouteLabelStyle(
                routeInfo.title,
                routeInfo.origin,
                routeInfo.distanceKm,
                stats,
                statusMessage,
            ),
        )
        mapCoordinator.present(snapshot)
    }
}
