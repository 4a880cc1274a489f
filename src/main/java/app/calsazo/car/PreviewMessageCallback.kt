package app.calsazo.car

import androidx.car.app.CarContext
import androidx.car.app.ScreenManager

// Errore nella preparazione del percorso: mostra il messaggio ricevuto.
class PreviewMessageCallback(
    val starter: ExitStarter,
    val screenManager: ScreenManager,
    val carContext: CarContext,
) : (String) -> Unit {

    override fun invoke(m: String) {
        // Clears the flag before reporting the failure, matching the failure branch of
        // ExitResultCallback.
        starter.inProgress = false
        starter.onFailed()
        val screen = ExitErrorScreen(carContext, starter.title, m)
        screenManager.push(screen)
    }
}
