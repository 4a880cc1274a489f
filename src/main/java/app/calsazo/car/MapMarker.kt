package app.calsazo.car

/**
 * Segno sulla mappa: posizione ([lat]/[lng]), [tipo] del segno e se è stato [scelto].
 */
data class MapMarker(
    val lat: Double,
    val lng: Double,
    val tipo: String,
    val scelto: Boolean,
) {
    /**
     * Replaces the generated text so the fields print with Italian labels.
     */
    override fun toString(): String = "SegnoMappa(lat=$lat, lng=$lng, tipo=$tipo, scelto=$scelto)"
}
