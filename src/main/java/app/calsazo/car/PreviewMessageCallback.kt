/*
 * Handles a failed route preparation by clearing the handler's finished flag and letting the
 * requesting screen redraw through onFailed, then pushes an ExitScreen with the headers string and
 * the received message.
 */
package app.calsazo.car

import androidx.car.app.CarContext
import androidx.car.app.ScreenManager

// Errore nella preparazione del percorso: mostra il messaggio ricevuto.
class PreviewMessageCallback(
    val starter: CarSessionHandler,
    val screenManager: ScreenManager,
    val carContext: CarContext,
) : (Any?) -> Unit {

    override fun invoke(m: Any?) {
        starter.finished = false
        starter.onFailed()
        val screen = ExitScreen(carContext, starter.headers as String, m as String)
        screenManager.push(screen)
    }
}
