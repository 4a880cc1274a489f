package app.bridge

import androidx.core.app.Person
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
    fun equalsByKey(a: Person?, b: Person?): Boolean {
        if (a == null && b == null) return true
        if (a == null || b == null) return false
        val ka = a.key
        val kb = b.key
        return when {
            // A key on either side decides alone, so a keyed and a keyless value are never equal.
            ka != null || kb != null -> ka == kb
            else ->
                a.name.toString() == b.name.toString() &&
                a.uri == b.uri &&
                a.isBot == b.isBot &&
                a.isImportant == b.isImportant
        }
    }

    /**
     * A null marker hashes to 0. Keyed markers hash only their key, in line with equalsByKey.
     */
    fun keyHash(marker: Person?): Int =
        marker?.let { it.key?.hashCode() ?: Objects.hash(it.name, it.uri, it.isBot, it.isImportant) } ?: 0
}
