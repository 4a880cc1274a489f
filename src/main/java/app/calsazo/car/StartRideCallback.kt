package app.calsazo.car

/**
 * Risposta all'avvio del giro: [kind] 0 riceve la mappa di esito, altrimenti un messaggio d'errore.
 */
class StartRideCallback(
    val screen: NavigationScreen,
    val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(p0: Any?) {
        when (kind) {
            0 -> {
                screen.startPending = false
                val m = p0 as? Map<*, *>
                // A missing map, a non-map value or any esito other than "ok" shows the error,
                // using the fixed text when messaggio is absent.
                if (m?.get("esito") != "ok") {
                    screen.showError((m?.get("messaggio") as? String) ?: "Non è stato possibile avviare il giro.")
                }
            }
            else -> {
                // Any other kind requires a String; anything else throws before startPending is cleared.
                val msg = p0 as String
                screen.startPending = false
                screen.showError(msg)
            }
        }
    }
}
