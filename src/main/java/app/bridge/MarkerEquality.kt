package app.bridge

import java.util.Objects

/**
 * Uguaglianza e hash per chiave: se almeno una delle chiavi e' presente decide
 * solo la chiave, altrimenti si confrontano gli altri campi.
 */
object MarkerEquality {
    /**
     * Due valori null sono uguali; un solo null non lo e'. Senza chiavi si
     * confrontano il primo campo come stringa e gli altri tre direttamente.
     */
    fun equalsByKey(a: k0.M_2?, b: k0.M_2?): Boolean {
        if (a == null && b == null) return true
        if (a == null || b == null) return false
        val ka = a.d
        val kb = b.d
        return when {
            // A key on either side decides alone, so a keyed and a keyless value are never equal.
            ka != null || kb != null -> ka == kb
            else ->
                a.a.toString() == b.a.toString() &&
                a.c == b.c &&
                a.e == b.e &&
                a.f == b.f
        }
    }

    /**
     * A null marker hashes to 0. Keyed markers hash only their key, in line with equalsByKey.
     */
    fun keyHash(marker: k0.M_2?): Int =
        marker?.let { it.d?.hashCode() ?: Objects.hash(it.a, it.c, it.e, it.f) } ?: 0
}
