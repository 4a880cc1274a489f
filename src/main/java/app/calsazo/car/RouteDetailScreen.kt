/*
 * Shows one route as a pane with a distance row, an origin row when origin is not blank, and the
 * actions from ScreenActions. The pane sits under the route's title with a back header action.
 */
package app.calsazo.car

import app.bluetooth.scan.StyleUpdateLambda
import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.Pane
import androidx.car.app.model.PaneTemplate
import androidx.car.app.model.Row
import androidx.car.app.model.Template
import app.bridge.RouteFormat
import app.bridge.ScreenActions
import java.util.Objects

class RouteDetailScreen(carContext: CarContext, @JvmField val item: RouteItem) :
    Screen(carContext) {

    override fun onGetTemplate(): Template {
        val paneBuilder = Pane.Builder()
        val rowBuilder = Row.Builder()
        rowBuilder.setTitle("Percorso")
        val route = item
        val distance = route.distanceKm
        val origin = route.origin
        // A null distance shows an em dash. Otherwise the value is converted to Double, formatted
        // by RouteFormat.formatKm and suffixed with " km".
        val distanceText = distance?.let { RouteFormat.formatKm(it.toDouble()) + " km" } ?: "\u2014"
        rowBuilder.addText(distanceText)
        val row: Row = rowBuilder.build()
        paneBuilder.addRow(row)
        if (origin.isNotBlank()) {
            val originBuilder = Row.Builder()
            originBuilder.setTitle("Origine")
            originBuilder.addText(origin)
            paneBuilder.addRow(originBuilder.build())
        }
        // The actions are built with a StyleUpdateLambda bound to this screen. Each one is checked
        // before it is added, so a null entry throws NullPointerException.
        for (action in ScreenActions.buildActions(StyleUpdateLambda(5, this))) {
            Objects.requireNonNull(action)
            paneBuilder.addAction(action)
        }
        val pane: Pane = paneBuilder.build()
        val templateBuilder = PaneTemplate.Builder(pane)
        // The title and the header action are checked against the host's constraints as they
        // are set.
        templateBuilder.setTitle(route.title)
        templateBuilder.setHeaderAction(Action.BACK)
        return templateBuilder.build()
    }
}
