package app.bridge

import app.calsazo.car.AutoStatistics

/**
 * Parsing di una mappa di statistiche di percorso in [AutoStatistics].
 */
object RouteParser {
    /**
     * Statistiche dalla mappa; null se la mappa o `distanzaKm` mancano.
     * `curve`, `funFactor` e `tempoStimatoH` valgono 0 se assenti, gli altri
     * campi numerici null.
     */
    fun parseRoute(m: Map<String, Any?>?): AutoStatistics? {
        if (m == null) return null
        // Any Number type is accepted. A distance held as a String makes the whole result null.
        val distanza = (m["distanzaKm"] as? Number)?.toDouble() ?: return null
        return AutoStatistics(
            distanzaKm = distanza,
            tempoStimatoH = optDouble("tempoStimatoH", m) ?: 0.0,
            curve = (m["curve"] as? Number)?.toInt() ?: 0,
            funFactor = (m["funFactor"] as? Number)?.toInt() ?: 0,
            salitaM = optDouble("salitaM", m),
            discesaM = optDouble("discesaM", m),
            quotaMinM = optDouble("quotaMinM", m),
            quotaMaxM = optDouble("quotaMaxM", m),
            inMovimentoMs = (m["inMovimentoMs"] as? Number)?.toLong(),
            difficolta = m["difficolta"] as? String,
            quoteStimate = m["quoteStimate"] == true,
        )
    }

    /**
     * Gives null both for a missing key and for a non-numeric value.
     */
    fun optDouble(key: String, map: Map<String, Any?>): Double? =
        (map[key] as? Number)?.toDouble()
}
