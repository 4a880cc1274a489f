/*
 * Car screen asking to confirm stopping the ride, or only the navigation when the ride state is
 * navigation only. Text and title follow saving and navigating. While saving it shows a loading
 * message with no buttons. Otherwise it offers a red confirm action and "Continua", handled by
 * StopTurnClickHandler with kinds 0 and 1.
 */
package app.calsazo.car

import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.CarColor
import androidx.car.app.model.MessageTemplate
import androidx.car.app.model.Template

class StopRideScreen(carContext: CarContext) : Screen(carContext) {
    /**
     * Set from outside; the template changes only once the screen is redrawn.
     */
    @JvmField var saving = false
    /**
     * Read once when the screen is built, so later ride state changes do not affect it.
     */
    private val navigating = RideState.snapshot.soloNavigazione

    override fun onGetTemplate(): Template {
        val text = when {
            saving && navigating -> "Chiudo la navigazione…"
            saving -> "Salvo il giro…"
            navigating -> "Vuoi terminare la navigazione?"
            else -> "Vuoi fermare il giro e salvarlo?"
        }
        val r = MessageTemplate.Builder(text)
            .setTitle(if (navigating) "Termina la navigazione" else "Ferma il giro")
            .setHeaderAction(Action.BACK)
            .setLoading(saving)
        if (!saving) {
            r.addAction(
                Action.Builder()
                    .setTitle(if (navigating) "Termina" else "Salva")
                    .setBackgroundColor(CarColor.RED)
                    .setOnClickListener(StopTurnClickHandler(this, 0))
                    .build(),
            )
                .addAction(
                    Action.Builder()
                        .setTitle("Continua")
                        .setOnClickListener(StopTurnClickHandler(this, 1))
                        .build(),
                )
        }
        return r.build()
    }
}
