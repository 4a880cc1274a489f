package app.bridge

import app.calsazo.car.AutoStatistics
import java.util.Locale

/**
 * Formattazione degli elementi di statistica di un itinerario. Pura
 * (nessuna dipendenza Android).
 */
object RouteFormat {
    /**
     * Metri arrotondati col punto come separatore delle migliaia ("1.919").
     * Forza il Locale all'ITALY: senza, "%,d" userebbe il locale di default del
     * dispositivo (es. en_US → "1,919" invece di "1.919").
     */
    fun formatMeters(meters: Double): String =
        String.format(Locale.ITALY, "%,d", Math.round(meters))

    /** Durata in ore come "31 min", "2h" o "1h 54min". */
    fun formatDuration(durationH: Double): String {
        // Rounds to whole minutes first: 1.9 h is 114 min, shown as "1h 54min". 0.999 h is 60 min,
        // shown as "1h". Zero gives "0 min".
        val totalMinutes = Math.round(durationH * 60).toInt()
        val hours = totalMinutes / 60
        val minutes = totalMinutes % 60
        return when {
            hours == 0 -> "$minutes min"
            minutes == 0 -> "${hours}h"
            else -> "${hours}h ${minutes}min"
        }
    }

    /** Riga riassuntiva itinerario: "65,1 km · 15 curve · ↗ 407 m". */
    fun formatSummary(stats: AutoStatistics): String = buildList {
        // Locale.ITALY gives the decimal comma, as in "65,1".
        add("${formatKm(stats.distanceKm)} km")
        add("${stats.curves} curve")
        // The climb part is omitted when climbM is null.
        stats.climbM?.let { add("↗ ${formatMeters(it)} m") }
    }.joinToString(" · ")

    /** Chilometri con un decimale e la virgola: 12.345 → "12,3". */
    fun formatKm(km: Double): String = String.format(Locale.ITALY, "%.1f", km)

    /** Indicatore di pagina (2 elementi per pagina): pagina 0 di 5 elementi → "1 / 3". */
    fun pageLabel(page: Int, count: Int): String = "${page + 1} / ${(count + 1) / 2}"
}
