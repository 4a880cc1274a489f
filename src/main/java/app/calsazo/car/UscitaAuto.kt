/*
 * Immutable value for one outing; the car screens read id and titolo to start it.
 */
package app.calsazo.car

data class UscitaAuto(
    val id: String,
    val titolo: String,
    val quando: String,
    val ritrovo: String,
    val km: Double?,
    val inCorso: Boolean,
    val passata: Boolean,
    val immagine: String?,
)
