/*
 * Shows one outing on the car screen in one of two forms, fixed by the constructor: a message with
 * a title and an OK button, or a pane with the outing's details. The read-only kind decides how
 * onGetTemplate casts data and extra, so each constructor must store matching types. The outing
 * constructor also starts a "tracceUscita" call for the outing's id, with a 20-second timeout. The
 * pane shows a tracks row only once extra holds a list of at least two entries.
 */
package app.calsazo.car

import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.CarIcon
import androidx.car.app.model.MessageTemplate
import androidx.car.app.model.Pane
import androidx.car.app.model.PaneTemplate
import androidx.car.app.model.Row
import androidx.car.app.model.Template
import androidx.core.graphics.drawable.IconCompat
import app.bridge.RouteFormat
import app.bridge.ScreenActions

/**
 * Template attivi: 0 = [MessageTemplate] (titolo + messaggio, con OK),
 * 1 = [PaneTemplate] (dettaglio uscita, con tracce se ce ne sono almeno due).
 */
class ExitScreen : Screen {
    /** 1 == PANE: data = dettaglio uscita. 0 == MESSAGE: data = titolo. */
    val kind: Int
    val data: Any

    /** 0: messaggio; 1: lista delle tracce, impostata dai callback. */
    var extra: Any? = null

    /**
     * Kind 1 leaves extra null here, so the first pane built has no tracks row.
     */
    constructor(carContext: CarContext, outing: UscitaAuto) : super(carContext) {
        kind = 1
        data = outing
        // Apertura uscita: richiede le tracce, con timeout.
        FlutterEngineHolder.invokeWithTimeout(
            "tracceUscita",
            mapOf("id" to outing.id),
            OutingActionHandler(this, 1),
            OutingActionHandler(this, 2),
            TIMEOUT_MS,
        )
    }

    /**
     * extra holds the message text, which the message branch casts back to String.
     */
    constructor(carContext: CarContext, titolo: String, messaggio: String) : super(carContext) {
        kind = 0
        data = titolo
        extra = messaggio
    }

    /**
     * Any kind other than 0 takes the pane branch and casts data to UscitaAuto.
     */
    override fun onGetTemplate(): Template = when (kind) {
        0 -> MessageTemplate.Builder(extra as String).apply {
            setTitle(data as String)
            setHeaderAction(Action.BACK)
            addAction(
                Action.Builder()
                    .setTitle("OK")
                    .setOnClickListener(MultiActionClickHandler(2, this@ExitScreen))
                    .build(),
            )
        }.build()
        else -> {
            val item = data as UscitaAuto
            val bb = Pane.Builder()
            val stato = Row.Builder()
            val inCorso = item.inCorso
            // In corso takes priority over past: for example, inCorso false and passata true gives
            // the title "Uscita passata".
            stato.setTitle(if (inCorso) "In corso" else if (item.passata) "Uscita passata" else "Quando")
            // A blank time shows a dash instead of empty text.
            stato.addText(item.quando.ifBlank { "\u2014" })
            bb.addRow(stato.build())
            // The meeting point is skipped when it is blank or when the outing is past.
            if (!item.ritrovo.isBlank() && !item.passata) {
                val ritrovo = Row.Builder()
                ritrovo.setTitle("Ritrovo")
                ritrovo.addText(item.ritrovo)
                bb.addRow(ritrovo.build())
            }
            // There is no route row when km is null; otherwise the value goes through
            // RouteFormat.formatKm as a Double, with " km" appended.
            item.km?.let { km ->
                val row = Row.Builder()
                row.setTitle("Percorso")
                row.addText("${RouteFormat.formatKm(km.toDouble())} km")
                bb.addRow(row.build())
            }
            // Solo se ci sono almeno due tracce tra cui scegliere.
            (extra as List<*>?)?.takeIf { it.size >= 2 }?.let { raw ->
                val row = Row.Builder()
                row.setTitle("Tracce")
                row.addText("${raw.size}, da scegliere")
                bb.addRow(row.build())
            }
            // The poster image is only set on Car App API level 4 or higher.
            if (carContext.carAppApiLevel >= 4) {
                // Solo se l'immagine è già in cache.
                PosterCache.cached(item.immagine)?.let {
                    val poster = IconCompat.createWithBitmap(it)
                    bb.setImage(CarIcon.Builder(poster).build())
                }
            }
            for (action in ScreenActions.buildActions(OutingActionHandler(this, 0))) {
                bb.addAction(action)
            }
            PaneTemplate.Builder(bb.build()).apply {
                setTitle(item.titolo)
                setHeaderAction(Action.BACK)
            }.build()
        }
    }

    companion object {
        /**
         * 20 seconds, in milliseconds, used as the timeout for the tracks call.
         */
        private const val TIMEOUT_MS = 20_000L
    }
}
