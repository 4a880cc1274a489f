package app.bridge

import android.text.SpannableString
import android.text.Spanned
import androidx.car.app.model.Distance
import androidx.car.app.model.DistanceSpan
import app.calsazo.car.ConnectionState
import app.calsazo.car.RideSnapshot

/**
 * Helpers per la chiave della route corrente e per le distanze mostrate su
 * Android Auto.
 */
object RouteText {

    /**
     * Chiave di identita' della route corrente. La distanza manovra e'
     * quantizzata ai 10 m sotto 1 km e ai 100 m oltre, la distanza residua ai
     * 100 m e l'ETA al minuto: oscillazioni piu' fini non cambiano la chiave.
     * I campi di manovra entrano solo se la fase e' attiva, c'e' una manovra o
     * una distanza residua e [suppressed] e' falso.
     */
    fun routeKey(
        snapshot: RideSnapshot,
        suppressed: Boolean,
        connection: ConnectionState?,
    ): String {
        val remaining = snapshot.remainingDistanceM
        val manovraPrimaria = snapshot.maneuverPrimary
        // Maneuver fields count only when all three conditions hold. Otherwise they enter as null,
        // so maneuver changes leave the key unchanged.
        val hasManeuver = snapshot.fase.isActive() &&
            (manovraPrimaria != null || remaining != null) && !suppressed
        // As an Int, 1234 m gives bucket 12 and 987 m gives 98.
        val boundedDistanceBucket = snapshot.distanceToManeuverM?.let {
            if (it < 1000) it / 10 else it / 100
        }
        // For example, 15432 m remaining gives 154, and an ETA of 125 s gives 2.
        val progress = if (remaining != null) remaining / 100 else null
        val eta = snapshot.etaSeconds?.let { it / 60 }
        // A null field joins as the text "null", so positions stay fixed.
        return listOf(
            snapshot.fase.name,
            snapshot.soloNavigazione,
            hasManeuver,
            if (hasManeuver) manovraPrimaria else null,
            if (hasManeuver) snapshot.maneuverSecondary else null,
            if (hasManeuver) snapshot.maneuverToken else null,
            if (hasManeuver) boundedDistanceBucket else null,
            if (hasManeuver) progress else null,
            if (hasManeuver) eta else null,
            connection?.name,
        ).joinToString("|")
    }

    /**
     * Costruisce l'oggetto [Distance] con la scala adatta alla grandezza:
     * sotto il km -> metri, intero; tra 1 e 10 km -> km, 1 decimale; oltre ->
     * km interi.
     */
    fun toDistance(meters: Int): Distance = when {
        meters < 1000 -> Distance.create(meters.toDouble(), Distance.UNIT_METERS)
        // 1500 gives 1.5 km; 12345 gives 12.345 km with the whole-km unit.
        meters < 10_000 -> Distance.create(meters / 1000.0, Distance.UNIT_KILOMETERS_P1)
        else -> Distance.create(meters / 1000.0, Distance.UNIT_KILOMETERS)
    }

    /**
     * Testo di riga che comincia con la distanza (un [DistanceSpan] che l'host mostra con la sua
     * unità) seguita da [rest]: le righe di RoutePreviewNavigationTemplate devono averne una.
     */
    fun withDistance(meters: Double, rest: String): CharSequence {
        val text = SpannableString(" $rest")
        text.setSpan(DistanceSpan.create(toDistance(Math.round(meters).toInt())), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return text
    }
}
