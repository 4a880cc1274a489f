package app.calsazo.car

import app.bluetooth.scan.StyleUpdateLambda
import androidx.car.app.model.Action
import androidx.car.app.model.CarText
import androidx.car.app.model.Pane
import androidx.car.app.model.Row
import bridge.NumberFormats
import app.bridge.ScreenActions
import java.util.Collections
import java.util.Objects

class RouteDetailScreen(carContext: androidx.car.app.o_2, @JvmField val item: RouteItem) :
    androidx.car.app.x_2(carContext) {

    override fun h(): androidx.car.app.model.d0_2 {
        val paneBuilder = androidx.car.app.model.I_2()
        val rowBuilder = androidx.car.app.model.N_2()
        rowBuilder.c("Percorso")
        val route = item
        val distance = route.distanceKm
        val origin = route.origin
        // A missing distance shows an em dash instead of a number.
        val distanceText = distance?.let { NumberFormats.formatNumber(it.toDouble()) + " km" } ?: "\u2014"
        rowBuilder.a(distanceText)
        val row: Row = rowBuilder.b()
        val rows = paneBuilder.a
        rows.add(row)
        // The origin row is added only when the origin has text.
        if (origin.isNotBlank()) {
            val originBuilder = androidx.car.app.model.N_2()
            originBuilder.c("Origine")
            originBuilder.a(origin)
            rows.add(originBuilder.b())
        }
        for (action in ScreenActions.buildActions(StyleUpdateLambda(5, this)) as List<Action>) {
            // A null action throws NullPointerException here instead of entering the pane.
            Objects.requireNonNull(action)
            paneBuilder.b.add(action)
        }
        val pane: Pane = paneBuilder.a()
        val templateBuilder = androidx.car.app.model.J_2()
        templateBuilder.b = pane
        val title = CarText.create(route.title)
        templateBuilder.a = title
        // The title is validated before the template is built.
        a0.e_2.f.b(title)
        val back = Action.BACK
        val constraints = a0.b_2.l
        Objects.requireNonNull(back)
        // BACK is checked against constraints a0.b_2.l before it becomes the header action.
        constraints.a(Collections.singletonList(back))
        templateBuilder.c = back
        return templateBuilder.a()
    }
}
