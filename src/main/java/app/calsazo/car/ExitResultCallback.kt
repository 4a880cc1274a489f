package app.calsazo.car

import androidx.car.app.AppManager
import androidx.car.app.CarContext
import androidx.car.app.CarToast
import androidx.car.app.ScreenManager
import util.ApiResult

// Esito della richiesta di avvio uscita.
class ExitResultCallback(
    val starter: ExitStarter,
    val screenManager: ScreenManager,
    val carContext: CarContext,
    val record: Boolean,
    val exitId: String,
    val stopId: String,
) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        // Cleared first for every outcome so a new start, including the retry after confirmation,
        // can be requested.
        starter.inProgress = false
        val (status, message) = ApiResult.parse(result)
        if (status == "ok") {
            // On success the screen is popped, and a toast is shown only if a message came back.
            screenManager.pop()
            if (message != null) {
                carContext.getCarService(AppManager::class.java).showToast(message, CarToast.LENGTH_LONG)
            }
        } else if (status == "esonero") {
            // Serve una conferma prima di riprovare.
            val screen = ExemptionScreen(carContext)
            val callback = ConfirmCallback(starter, record, exitId, stopId)
            screenManager.pushForResult(screen, callback)
        } else {
            // Any status other than "ok" or "esonero" counts as a failure.
            starter.onFailed()
            val text = message ?: "Non è stato possibile preparare il percorso."
            screenManager.push(ExitErrorScreen(carContext, starter.title, text))
        }
    }
}
