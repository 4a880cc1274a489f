package app.calsazo.car

/**
 * Un fix GPS nativo. I campi nullable sono quelli che non sempre vengono forniti.
 */
data class GpsNativo(
    val speedKmh: Double?,
    val accuracyM: Float?,
    val lat: Double,
    val lng: Double,
    val altitudeM: Double?,
    val headingDeg: Float?,
    val tMs: Long,
)
