package app.calsazo.car

/**
 * Un percorso salvato sul telefono, come arriva da "percorsi": [origin] è la provenienza
 * mostrata come etichetta, [path] le coppie lat, lng intercalate, [details] le statistiche se
 * il telefono le ha già.
 */
class RouteItem(
    val id: String,
    val title: String,
    val distanceKm: Double?,
    val origin: String,
    val path: DoubleArray?,
    val details: AutoStatistics?,
)
