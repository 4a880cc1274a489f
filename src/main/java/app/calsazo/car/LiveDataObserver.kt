package app.calsazo.car

import androidx.lifecycle.Observer
import app.bluetooth.scan.StyleUpdateLambda

/**
 * Observer dei LiveData della schermata di navigazione: secondo [kind] ricalcola la schermata
 * ([NavigationScreen.refresh]), aggiorna il tracciato oppure inoltra il valore a [target].
 */
class LiveDataObserver(
    val kind: Int,
    val target: Any,
) : Observer<Any?> {
    /**
     * Kinds 0 and 3 rebuild the screen, while 1 and 2 only reschedule the route drawing. Every
     * other kind requires target to be a StyleUpdateLambda and passes the value on.
     */
    override fun onChanged(p0: Any?) {
        when (kind) {
            0 -> (target as NavigationScreen).refresh()
            1 -> (target as NavigationScreen).mapRenderer.scheduleUpdate()
            2 -> (target as NavigationScreen).mapRenderer.scheduleUpdate()
            3 -> (target as NavigationScreen).refresh()
            else -> (target as StyleUpdateLambda).invoke(p0)
        }
    }
}
