package app.calsazo.car

import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.ItemList
import androidx.car.app.model.ListTemplate
import androidx.car.app.model.Row
import androidx.car.app.model.Template
import app.bridge.RouteFormat
import app.bridge.ScreenActions

class TrackListScreen(
    carContext: CarContext, val uscita: UscitaAuto, val tracks: List<TrackItem>, val registra: Boolean,
) : Screen(carContext) {
    override fun onGetTemplate(): Template {
        val list = ItemList.Builder()
        // The list is capped at the host's actionLimit, so tracks beyond it are not shown and cannot
        // be picked.
        tracks.take(ScreenActions.actionLimit(carContext)).forEach { t ->
            list.addItem(
                Row.Builder().setTitle(t.name).apply {
                    // A track without a distance gets a row with only its title.
                    t.distanceKm?.let { addText("${RouteFormat.formatKm(it.toDouble())} km") }
                }
                    .setOnClickListener {
                        // Each row starts the outing on that track and keeps the registra choice
                        // made before this list.
                        screenManager.push(
                            RouteScreen(carContext, "avviaUscita", uscita.id, uscita.titolo, registra, t.id),
                        )
                    }
                    .build(),
            )
        }
        return ListTemplate.Builder()
            .setTitle("Quale traccia?")
            .setHeaderAction(Action.BACK)
            .setSingleList(list.build())
            .build()
    }
}
