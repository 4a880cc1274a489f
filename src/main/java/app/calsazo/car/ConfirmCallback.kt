package app.calsazo.car

import androidx.car.app.OnScreenResultListener

// Risposta alla schermata di esonero: se confermata riavvia la richiesta.
class ConfirmCallback(
    val starter: CarSessionHandler,
    val registra: Boolean,
    val traccia: String?,
    val aggancio: String?,
) : OnScreenResultListener {

    override fun onScreenResult(result: Any?) {
        // Only a literal true retries, with the second argument set to true. Null or any other
        // result counts as a failure.
        if (result == true) {
            starter.sendRequest(registra, true, traccia, aggancio)
            return
        }
        starter.onFailed()
    }
}

/**
 * Richiesta di avvio non riuscita: la schermata che l'ha chiesta viene ridisegnata con la stessa
 * callback chiamata alla partenza, così torna a offrire le sue azioni.
 */
internal fun CarSessionHandler.onFailed() {
    (context as Function0<*>).invoke()
}
