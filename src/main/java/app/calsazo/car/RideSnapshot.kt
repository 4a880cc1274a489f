/*
 * Holds one immutable view of the ride for the UI: recording flag and phase, speed and lean, trip
 * totals, altitude, GPS position and heading, and the current turn-by-turn step. Nullable fields
 * mark values that may not be known yet.
 */
package app.calsazo.car

/** Istantanea del giro per la UI, un campo per ogni dato. */
data class RideSnapshot(
    val isRecording: Boolean,
    val fase: RecorderState,
    val speedKnown: Boolean,

    // velocità
    val speedKmh: Int,
    // inclinazione
    val leanDeg: Int,

    val leanSignedDeg: Double?,
    val maxLeanLeftDeg: Double,
    val maxLeanRightDeg: Double,

    // registrazione
    val distanceKm: Double,
    val durationSeconds: Long,
    val avgSpeedKmh: Double?,
    val topSpeedKmh: Double?,

    // telemetria
    val altitudeM: Double?,
    val elevGainM: Double?,

    // stato GPS
    val gps: String,
    val lat: Double?,
    val lng: Double?,
    val headingDeg: Double?,

    // modalità
    val titolo: String?,
    val soloNavigazione: Boolean,

    // turn-by-turn corrente
    val maneuverPrimary: String?,
    val maneuverSecondary: String?,
    val maneuverToken: String?,
    val distanceToManeuverM: Int?,
    val remainingDistanceM: Int?,
    val etaSeconds: Long?,
) {
    companion object {
        /**
         * This is the starting value before any publish. speedKnown is false, so
         * RideState.currentSpeed ignores the speedKmh of 0. Lean maxima start at 0.0 rather than
         * null, and gps reads "unknown".
         */
        val EMPTY = RideSnapshot(
            isRecording = false,
            fase = RecorderState.IDLE,
            speedKnown = false,
            speedKmh = 0,
            leanDeg = 0,
            leanSignedDeg = null,
            maxLeanLeftDeg = 0.0,
            maxLeanRightDeg = 0.0,
            distanceKm = 0.0,
            durationSeconds = 0L,
            avgSpeedKmh = null,
            topSpeedKmh = null,
            altitudeM = null,
            elevGainM = null,
            gps = "unknown",
            lat = null,
            lng = null,
            headingDeg = null,
            titolo = null,
            soloNavigazione = false,
            maneuverPrimary = null,
            maneuverSecondary = null,
            maneuverToken = null,
            distanceToManeuverM = null,
            remainingDistanceM = null,
            etaSeconds = null,
        )
    }
}
