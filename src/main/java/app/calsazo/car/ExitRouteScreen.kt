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
import preview.RoutePreview
import util.DistanceFormat
import util.RouteMath

/**
 * Conferma di avvio uscita: anteprima della traccia e delle soste, con la
 * scelta se navigare soltanto o navigare registrando il percorso.
 */
class ExitRouteScreen(carContext: CarContext, val superficie: MapSurface, val exitInfo: ExitInfo) : Screen(carContext) {

    /**
     * Set only by the failure callback. When the list is empty it replaces the default text in the
     * message template.
     */
    var errorMessage: String? = null
    var selectedIndex = 0
    var loading = true
    var stops: List<ExitStop> = emptyList()
    val previewController = PreviewSurfaceController(superficie, this)

    /**
     * The stops are requested once per screen instance. Both callbacks clear loading and call
     * invalidate so the template is rebuilt.
     */
    init {
        BackendApi.call(
            "tracceUscita",
            mapOf("id" to exitInfo.id),
            { result: Any? ->
                stops = (result as? List<*>)?.filterIsInstance<ExitStop>() ?: emptyList()
                loading = false
                invalidate()
            },
            { message: String ->
                errorMessage = message
                loading = false
                invalidate()
            },
            60000L,
        )
    }

    override fun onGetTemplate(): Template {
        // Once loading ends, an empty list shows a message instead of the preview. This covers
        // both an error and a reply with no usable stops.
        if (!loading && stops.isEmpty()) {
            return MessageTemplate.Builder(errorMessage ?: "Il percorso di questa uscita non è ancora disponibile.")
                .setTitle(exitInfo.title)
                .setHeaderAction(Action.BACK)
                .build()
        }
        val builder = RoutePreviewNavigationTemplate.Builder()
        builder.setTitle(exitInfo.title)
        builder.setHeaderAction(Action.BACK)
        if (loading) {
            builder.setLoading(true)
            return builder.build()
        }
        val listBuilder = ItemList.Builder()
        for (stop in stops) {
            val distanceKm = stop.distanceKm
            val points = stop.points
            // The declared distance wins. For example, 12.5 km gives 12500 m. Otherwise the length
            // is measured from the points, and 0 is used when neither is present.
            val meters = when {
                distanceKm != null -> distanceKm.toDouble() * 1000
                points != null -> RouteMath.lengthMeters(points)
                else -> 0.0
            }
            val row = Row.Builder()
                .setTitle(stop.name)
                .addText(DistanceFormat.format(meters, ""))
                .build()
            listBuilder.addItem(row)
        }
        // stops is non-empty here, so size - 1 is at least 0 and the index stays within the list.
        listBuilder.setSelectedIndex(selectedIndex.coerceAtMost(stops.size - 1))
        listBuilder.setOnSelectedListener { index ->
            selectedIndex = index
            showSelectedPreview()
        }
        builder.setItemList(listBuilder.build())
        builder.setNavigateAction(
            Action.Builder()
                .setTitle("Naviga")
                .setOnClickListener { startExit(false) }
                .build()
        )
        val strip = ActionStrip.Builder()
            .addAction(
                Action.Builder()
                    .setTitle("Naviga e registra")
                    .setOnClickListener { startExit(true) }
                    .build()
            )
            .build()
        builder.setActionStrip(strip)
        return builder.build()
    }

    fun startExit(record: Boolean) {
        // Guards against an index that no longer matches the list.
        val stop = stops.getOrNull(selectedIndex) ?: return
        val stopId = stop.id
        val name = stop.name
        val points = stop.points
        val manager = screenManager
        val screen: Screen
        if (points != null) {
            // Le altre soste restano visibili accanto a quella scelta.
            val others = stops.filter { it !== stop }.mapNotNull { it.points }
            screen = ExitNavigationScreen(
                carContext, superficie, "avviaUscita", exitInfo.id, name, record, stopId, points, others, stop.distanceKm
            )
        } else {
            // A stop without points opens the start screen, which takes no route.
            screen = ExitStartScreen(carContext, "avviaUscita", exitInfo.id, name, record, stopId)
        }
        manager.push(screen)
    }

    fun showSelectedPreview() {
        val stop = stops.getOrNull(selectedIndex) ?: return
        val points = stop.points
        // Others are excluded by index, and stops without points are left out.
        val others = stops.filterIndexed { index, _ -> index != selectedIndex }.mapNotNull { it.points }
        previewController.show(RoutePreview(points, others))
    }
}
