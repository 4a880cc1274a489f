package app.bridge

import app.calsazo.car.AutoStatistics
import app.calsazo.car.RouteItem

/**
 * Parsing di una mappa di statistiche di percorso in [AutoStatistics].
 */
object RouteParser {
    /**
     * Statistiche dalla mappa; null se la mappa o `distanzaKm` mancano.
     * `curve`, `funFactor` e `tempoStimatoH` valgono 0 se assenti, gli altri
     * campi numerici null.
     */
    fun parseRoute(m: Map<*, *>?): AutoStatistics? {
        if (m == null) return null
        // Any Number type is accepted. A distance held as a String makes the whole result null.
        val distanza = (m["distanzaKm"] as? Number)?.toDouble() ?: return null
        return AutoStatistics(
            distanceKm = distanza,
            estimatedTimeH = optDouble("tempoStimatoH", m) ?: 0.0,
            curves = (m["curve"] as? Number)?.toInt() ?: 0,
            funFactor = (m["funFactor"] as? Number)?.toInt() ?: 0,
            climbM = optDouble("salitaM", m),
            descentM = optDouble("discesaM", m),
            minAltitudeM = optDouble("quotaMinM", m),
            maxAltitudeM = optDouble("quotaMaxM", m),
            movingTimeMs = (m["inMovimentoMs"] as? Number)?.toLong(),
            difficulty = m["difficolta"] as? String,
            estimatedAltitudes = m["quoteStimate"] == true,
        )
    }

    /**
     * Gives null both for a missing key and for a non-numeric value.
     */
    fun optDouble(key: String, map: Map<*, *>): Double? =
        (map[key] as? Number)?.toDouble()

    /**
     * Un percorso della lista "percorsi": {id, nome, km, origine, punti, statistiche}; null senza
     * un `id` String. Nome vuoto o assente: "Percorso"; meno di due coppie di punti: nessun
     * tracciato.
     */
    fun fromMap(m: Map<*, *>): RouteItem? {
        val id = m["id"] as? String ?: return null
        val nome = (m["nome"] as? String)?.takeUnless { it.isBlank() } ?: "Percorso"
        val punti = (m["punti"] as? DoubleArray)?.takeIf { it.size >= 4 }
        return RouteItem(
            id,
            nome,
            optDouble("km", m),
            m["origine"] as? String ?: "",
            punti,
            parseRoute(m["statistiche"] as? Map<*, *>),
        )
    }
}
