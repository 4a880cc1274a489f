package app.calsazo.car

/**
 * `punti` = pares `lat, lng`, intercalados.
 */
class RouteSnapshotRequest(
    val chiave: String,
    val punti: DoubleArray,
    val width: Int,
    val height: Int,
    val pixelRatio: Float,
    val dark: Boolean,
    /** null si no hay. */
    val onReady: NavigationActionCommand?,
)
