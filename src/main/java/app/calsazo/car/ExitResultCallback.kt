/*
 * Handles the reply to a request to start an exit, branching on the status that
 * ScreenActions.parseResult extracts. Status ok pops the current screen and may show the message
 * as a toast. Status esonero pushes a ConsentScreen whose ConfirmCallback retries with the same
 * arguments. Any other status runs onFailed and pushes an ExitScreen with the message.
 */
package app.calsazo.car

import androidx.car.app.AppManager
import androidx.car.app.CarContext
import androidx.car.app.CarToast
import androidx.car.app.ScreenManager
import app.bridge.ScreenActions

// Esito della richiesta di avvio uscita.
class ExitResultCallback(
    val starter: CarSessionHandler,
    val screenManager: ScreenManager,
    val carContext: CarContext,
    val registra: Boolean,
    val traccia: String?,
    val aggancio: String?,
) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        // Reset first, so every branch leaves finished false.
        starter.finished = false
        val (status, message) = ScreenActions.parseResult(result)
        if (status == "ok") {
            screenManager.pop()
            if (message != null) {
                carContext.getCarService(AppManager::class.java).showToast(message, CarToast.LENGTH_LONG)
            }
        } else if (status == "esonero") {
            // Serve una conferma prima di riprovare.
            val screen = ConsentScreen(carContext)
            val callback = ConfirmCallback(starter, registra, traccia, aggancio)
            screenManager.pushForResult(screen, callback)
        } else {
            starter.onFailed()
            val text = message ?: "Non è stato possibile preparare il percorso."
            screenManager.push(ExitScreen(carContext, starter.headers as String, text))
        }
    }
}
