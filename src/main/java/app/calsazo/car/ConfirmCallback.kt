package app.calsazo.car

import androidx.car.app.OnScreenResultListener

// Risposta alla schermata di esonero: se confermata riavvia la richiesta.
class ConfirmCallback(
    val starter: ExitStarter,
    val record: Boolean,
    val exitId: String,
    val stopId: String,
) : OnScreenResultListener {

    override fun onScreenResult(result: Any?) {
        // Only a literal true retries, with the second argument set to true. Null or any other
        // result counts as a failure.
        if (result == true) {
            starter.start(record, true, exitId, stopId)
            return
        }
        starter.onFailed()
    }
}
