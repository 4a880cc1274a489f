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
    fun parseRoute(stats: Map<*, *>?): AutoStatistics? {
        if (stats == null) return null
        // Any Number type is accepted. A distance held as a String makes the whole result null.
        val distanza = (stats["distanzaKm"] as? Number)?.toDouble() ?: return null
        return AutoStatistics(
            distanceKm = distanza,
            estimatedTimeH = optDouble("tempoStimatoH", stats) ?: 0.0,
            curves = (stats["curve"] as? Number)?.toInt() ?: 0,
            funFactor = (stats["funFactor"] as? Number)?.toInt() ?: 0,
            climbM = optDouble("salitaM", stats),
            descentM = optDouble("discesaM", stats),
            minAltitudeM = optDouble("quotaMinM", stats),
            maxAltitudeM = optDouble("quotaMaxM", stats),
            movingTimeMs = (stats["inMovimentoMs"] as? Number)?.toLong(),
            difficulty = stats["difficolta"] as? String,
            estimatedAltitudes = stats["quoteStimate"] == true,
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
    fun fromMap(map: Map<*, *>): RouteItem? {
        val id = map["id"] as? String ?: return null
        val nome = (map["nome"] as? String)?.takeUnless { it.isBlank() } ?: "Percorso"
        val punti = (map["punti"] as? DoubleArray)?.takeIf { it.size >= 4 }
        return RouteItem(
            id,
            nome,
            optDouble("km", map),
            map["origine"] as? String ?: "",
            punti,
            parseRoute(map["statistiche"] as? Map<*, *>),
        )
    }
}
