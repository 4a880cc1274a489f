package app.calsazo.car

/**
 * Statistiche del giro mostrate sullo schermo dell'auto.
 */
data class AutoStatistics(
    val distanceKm: Double,
    val curves: Int,
    val estimatedTimeH: Double,
    val funFactor: Int,
    val climbM: Double?, // dislivello in salita
    val descentM: Double?, // dislivello in discesa
    val minAltitudeM: Double?, // quota minima del giro
    val maxAltitudeM: Double?, // quota massima
    val movingTimeMs: Long?, // tempo in movimento, ms
    val difficulty: String?,
    val estimatedAltitudes: Boolean, // quote stimate
) {
    /**
     * Prints Italian labels instead of the property names. Absent nullable values print as "null",
     * so unknown altitudes and times stay visible.
     */
    override fun toString(): String =
        "StatisticheAuto(distanzaKm=$distanceKm, curve=$curves, tempoStimatoH=$estimatedTimeH, funFactor=$funFactor, " +
            "salitaM=$climbM, discesaM=$descentM, quotaMinM=$minAltitudeM, quotaMaxM=$maxAltitudeM, " +
            "inMovimentoMs=$movingTimeMs, difficolta=$difficulty, quoteStimate=$estimatedAltitudes)"
}
