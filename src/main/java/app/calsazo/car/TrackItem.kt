package app.calsazo.car

/**
 * Una traccia di un'uscita ("tracceUscita"): [id] è la chiave che torna come "traccia" nella
 * richiesta di avvio; [points] sono coppie lat, lng intercalate.
 */
class TrackItem(
    val id: String,
    val name: String,
    val distanceKm: Double?,
    val points: DoubleArray?,
)
