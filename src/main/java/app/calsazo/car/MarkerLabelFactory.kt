/*
 * Builds Mapbox circle layer definitions for point markers of one shared source, one layer per
 * tipo value.
 */
package app.calsazo.car

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.generated.circleLayer

/** Circle layers on the "calsazo-segni" source, one per marker type ("tipo"). */
class MarkerLabelFactory {
    /** A white-rimmed circle of [colorHex] and [radius] for the markers whose tipo is [tipo]. */
    fun multiple(layerId: String, tipo: String, colorHex: String, radius: Double): Any =
        circleLayer(layerId, "calsazo-segni") {
            // Only features whose tipo equals the given string pass, so each marker type needs its
            // own layer id.
            filter(Expression.eq(Expression.get("tipo"), Expression.literal(tipo)))
            circleRadius(radius)
            circleColor(colorHex)
            circleStrokeColor("#FFFFFF")
            circleStrokeWidth(2.0)
        }
}
