package app.bridge

import androidx.car.app.CarContext
import androidx.car.app.constraints.ConstraintManager
import androidx.car.app.model.Action
import androidx.car.app.model.CarColor
import androidx.car.app.model.CarText

/**
 * Barra azioni di navigazione e parsing dell'esito di navigazione.
 * Nessuna dipendenza Android per [parseResult].
 */
object ScreenActions {
    /** Costruisce la barra azioni: "Naviga" e "Naviga e registra". */
    fun buildActions(onCalculate: (Boolean) -> Any?): List<Action> {
        return listOf(
            Action.Builder()
                .setTitle(CarText.create("Naviga"))
                .setOnClickListener { onCalculate(false) }
                .build(),
            Action.Builder()
                .setTitle(CarText.create("Naviga e registra"))
                .setBackgroundColor(CarColor.createCustom(0xFFC9A84C.toInt(), 0xFFC9A84C.toInt()))
                .setOnClickListener { onCalculate(true) }
                .build(),
        )
    }

    /** Esito e messaggio di una navigazione; esito "errore" se assente. */
    fun parseResult(result: Any?): Pair<String, String?> {
        // A non-map result, or an esito that is not a String, yields "errore", and the message
        // stays null.
        val map = result as? Map<*, *>
        return Pair(
            map?.get("esito") as? String ?: "errore",
            map?.get("messaggio") as? String,
        )
    }

    /**
     * Numero massimo di elementi di lista ammesso dall'host, letto da
     * `ConstraintManager` (API level 2); 6 se l'API level e' inferiore o la
     * lettura fallisce.
     */
    fun actionLimit(carContext: CarContext): Int {
        return try {
            // ConstraintManager is unavailable below car API level 2.
            if (carContext.carAppApiLevel >= 2) {
                carContext.getCarService(ConstraintManager::class.java)
                    .getContentLimit(ConstraintManager.CONTENT_LIMIT_TYPE_LIST)
            } else {
                6
            }
        } catch (e: Exception) {
            // Any failure while reading the limit falls back to the same 6 used for older hosts.
            6
        }
    }
}
