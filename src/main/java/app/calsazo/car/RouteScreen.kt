/*
 * Builds the Android Auto template for one of three screens, chosen once by which constructor runs
 * and kept in mode. The four shared fields mean different things per mode, so onGetTemplate casts
 * them according to mode before reading them. The route list constructor asks the phone side for
 * routes, handing it two ResultCallback objects and a 20000 ms timeout. Because the fields are
 * public, other code can change them and then call refresh, which makes the host ask onGetTemplate
 * for a new template. parseItemList turns raw map data into outings through EventMapper.
 */
package app.calsazo.car

import android.graphics.Bitmap
import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.constraints.ConstraintManager
import androidx.car.app.model.Action
import androidx.car.app.model.CarColor
import androidx.car.app.model.CarIcon
import androidx.car.app.model.GridItem
import androidx.car.app.model.GridTemplate
import androidx.car.app.model.ItemList
import androidx.car.app.model.ListTemplate
import androidx.car.app.model.MessageTemplate
import androidx.car.app.model.Row
import androidx.car.app.model.Template
import androidx.core.graphics.drawable.IconCompat
import app.bridge.EventMapper
import app.bridge.RouteFormat
import app.bridge.ScreenActions
import plugin.lambdas.NoArgLambda

/** Car screen in one of three modes: start point pick (0), phone route list (1), outings grid (2). */
class RouteScreen : Screen {
    companion object {
        /** Parses the list under [key] into outings, skipping entries that are not maps or don't parse. */
        @JvmStatic
        fun parseItemList(
            key: String,
            source: Map<*, *>?
        ): ArrayList<UscitaAuto> {
            // The safe cast gives null when the key is missing or its value is not a list, so such
            // input yields an empty result rather than an error.
            val list = source?.get(key) as? List<*>
            val out = ArrayList<UscitaAuto>()
            for (e in list ?: emptyList<Any?>()) {
                // Entries that are not maps become null here, and so do maps that EventMapper
                // rejects. For example, a list holding a map, a string and a null gives at most
                // one outing.
                val event = (e as? Map<*, *>)?.let { EventMapper.parseEvent(it) }
                if (event != null) out.add(event)
            }
            return out
        }
    }

    /** 0: start point pick, 1: route list, 2: outings grid. */
    val mode: Int
    /** Mode-specific first payload (upcoming outings in the grid). */
    @JvmField var source: Any? = null
    /** True while the content is loading. */
    @JvmField var loading: Boolean = false
    /** Mode-specific second payload (session handler, routes or past outings). */
    @JvmField var content: Any? = null
    /** Error text for the lists; the title on the start point screen. */
    var errorMessage: String? = null

    /** Outings grid. */
    constructor(carContext: CarContext) : super(carContext) {
        // Only mode is set here, so source and content stay null. The grid casts both to lists
        // unless loading is true or errorMessage is set, so other code must fill them before the
        // template is built.
        mode = 2
    }

    /** Start point pick for a route. */
    constructor(
        carContext: CarContext,
        method: String?,
        id: String,
        titolo: String,
        registra: Boolean,
        traccia: String?
    ) : super(carContext) {
        // In this mode the fields are reused: errorMessage holds the title, loading the registra
        // flag and source the track id.
        mode = 0
        this.errorMessage = titolo
        this.loading = registra
        this.source = traccia
        // The handler's finished flag decides what onGetTemplate shows in this mode, and the cast
        // there depends on content holding this handler.
        this.content = CarSessionHandler(this, method, id, titolo, NoArgLambda(2, this))
    }

    /** Route list, requested from the phone. */
    constructor(
        carContext: CarContext,
        renderer: CarMapRenderer
    ) : super(carContext) {
        mode = 1
        this.source = renderer
        this.loading = true
        this.content = emptyList<RouteItem>()
        // loading was set to true just before the request, so the first template the host asks for
        // is a spinner and content is not read until loading is cleared.
        FlutterEngineHolder.invokeWithTimeout("percorsi", null, ResultCallback(this, 0), ResultCallback(this, 1), 20000L)
    }

    /** Ridisegna la schermata: chiamato quando la richiesta di avvio parte o fallisce. */
    fun refresh() {
        invalidate()
    }

    override fun onGetTemplate(): Template {
        when (mode) {
            0 -> {
                // Only the start point constructor stores a CarSessionHandler in content, so this
                // cast holds in mode 0.
                val session = content as CarSessionHandler
                val builder = MessageTemplate.Builder(
                    if (session.finished) "Preparo il percorso\u2026" else "Da dove vuoi agganciare la traccia?"
                )
                // This relies on the constructor having stored titolo here. Clearing errorMessage
                // in this mode would make the non-null assertion throw.
                builder.setTitle(errorMessage!!)
                builder.setHeaderAction(Action.BACK)
                // Once the session has finished, the screen shows only a loading message with no
                // actions, so neither start option can be tapped again.
                if (session.finished) {
                    builder.setLoading(true)
                    return builder.build()
                }
                builder.addAction(
                    Action.Builder()
                        .setTitle("Dall'inizio")
                        .setOnClickListener(RouteStartClickHandler(this, 0))
                        .build()
                )
                builder.addAction(
                    Action.Builder()
                        .setTitle("Dal pi\u00f9 vicino")
                        .setBackgroundColor(CarColor.createCustom(-3561396, -3561396))
                        .setOnClickListener(RouteStartClickHandler(this, 1))
                        .build()
                )
                return builder.build()
            }
            1 -> {
                val builder = ListTemplate.Builder()
                builder.setTitle("Percorsi")
                builder.setHeaderAction(Action.BACK)
                // This returns before content or errorMessage is read, so those fields can be left
                // unset while a request is still running.
                if (loading) {
                    builder.setLoading(true)
                    return builder.build()
                }
                val list = ItemList.Builder()
                // An error takes precedence over the empty-list text and over any routes, even if
                // content holds items.
                val message = errorMessage
                if (message != null) {
                    list.setNoItemsMessage(message)
                } else if ((content as List<*>).isEmpty()) {
                    list.setNoItemsMessage("Nessun percorso sul telefono. Importa un GPX o salva un percorso dall'app.")
                } else {
                    @Suppress("UNCHECKED_CAST")
                    val routes = content as List<RouteItem>
                    // take caps the rows at the host's action limit. With a limit of 6 and 10
                    // routes, only the first 6 in list order are shown.
                    for (route in routes.take(ScreenActions.actionLimit(carContext))) {
                        // Stats summary when available, else distance and description.
                        val summary = route.details?.let { RouteFormat.formatSummary(it) } ?: run {
                            val km = route.distanceKm?.let { "${RouteFormat.formatKm(it)} km" }
                            val detail = route.origin.takeUnless { it.isBlank() }
                            // The distance text and a non-blank origin are joined with a middle
                            // dot. If the distance is null and the origin is blank, the row text
                            // is empty.
                            listOfNotNull(km, detail).joinToString(" \u00b7 ")
                        }
                        val row = Row.Builder()
                            .setTitle(route.title)
                            .addText(summary)
                            .setOnClickListener(ActionClickListener(this, route, 0))
                            .build()
                        list.addItem(row)
                    }
                }
                builder.setSingleList(list.build())
                return builder.build()
            }
            else -> {
                val builder = GridTemplate.Builder()
                builder.setTitle("Uscite")
                builder.setHeaderAction(Action.BACK)
                // Large items are requested only when the host API level is 7 or higher. Older
                // hosts keep the default size.
                if (carContext.carAppApiLevel >= 7) builder.setItemSize(GridTemplate.ITEM_SIZE_LARGE)
                if (loading) {
                    builder.setLoading(true)
                    return builder.build()
                }
                val message = errorMessage
                val list = ItemList.Builder()
                // The grid is filled only when there is no error and at least one of the two lists
                // has items. Otherwise the else branch shows a message.
                if (message == null && ((source as List<*>).isNotEmpty() || (content as List<*>).isNotEmpty())) {
                    @Suppress("UNCHECKED_CAST")
                    val outings = (source as Collection<UscitaAuto>) + (content as Collection<UscitaAuto>)
                    // On API level 2 or higher the host's grid limit is used. On lower levels, or
                    // if the lookup throws, the limit falls back to 6.
                    val limit = try {
                        if (carContext.carAppApiLevel >= 2) {
                            carContext.getCarService(ConstraintManager::class.java)
                                .getContentLimit(ConstraintManager.CONTENT_LIMIT_TYPE_GRID)
                        } else {
                            6
                        }
                    } catch (e: Exception) {
                        6
                    }
                    // For example, with 4 upcoming outings, 5 past ones and a limit of 6, all 4
                    // upcoming outings are shown, followed by the first 2 past ones.
                    for (outing in outings.take(limit)) {
                        val item = GridItem.Builder()
                        item.setTitle(outing.titolo)
                        // Keep only the part before the first separator.
                        var place = outing.ritrovo
                        val separator = place.indexOf(" \u00b7 ")
                        if (separator != -1) {
                            // For a meeting point such as "A · B", this keeps "A". A string
                            // without the separator is kept whole.
                            place = place.substring(0, separator)
                        }
                        val text = when {
                            // The live check comes first, so a live outing shows "In corso"
                            // whatever passata says.
                            outing.inCorso -> "In corso"
                            // An outing that is neither live nor past shows the trimmed meeting
                            // point after the "In programma" label.
                            !outing.passata -> "In programma \u00b7 $place"
                            else -> listOfNotNull(
                                place.takeUnless { it.isBlank() },
                                outing.km?.let { "${RouteFormat.formatKm(it)} km" }
                            ).joinToString(" \u00b7 ")
                        }
                        item.setText(text)
                        item.setOnClickListener(ActionClickListener(this, outing, 2))
                        // If the cache has no poster for this outing, the item falls back to a
                        // bundled resource icon and uses the icon image type instead of the large
                        // type.
                        val poster: Bitmap? = PosterCache.cached(outing.immagine)
                        if (poster != null) {
                            item.setImage(
                                CarIcon.Builder(IconCompat.createWithBitmap(poster)).build(),
                                GridItem.IMAGE_TYPE_LARGE
                            )
                        } else {
                            item.setImage(
                                CarIcon.Builder(IconCompat.createWithResource(carContext, 2131230845)).build(),
                                GridItem.IMAGE_TYPE_ICON
                            )
                        }
                        list.addItem(item.build())
                    }
                } else {
                    // A set errorMessage is shown in place of the fixed text that says there are
                    // no outings.
                    list.setNoItemsMessage(message ?: "Nessuna uscita in programma n\u00e9 passata.")
                }
                builder.setSingleList(list.build())
                return builder.build()
            }
        }
    }
}
