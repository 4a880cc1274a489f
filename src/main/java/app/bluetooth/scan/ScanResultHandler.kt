/*
 * Acts as a two-argument function whose behaviour is chosen by kind. Kind 0 sends a Bluetooth scan
 * outcome to a Flutter MethodChannel result. Kind 1 and every other kind search a character
 * sequence from a start index for the first delimiter and return its position and match length, or
 * null when there is no match. The target holds the context for each kind: the channel result, an
 * array of delimiter chars, or a list of string keys.
 */
package app.bluetooth.scan

import app.camera.FoundDevice
import io.flutter.plugin.common.MethodChannel

/**
 * Gestisce il risultato della ricerca dispositivi Bluetooth e la ricerca
 * dei delimitatori in una sequenza di caratteri, secondo [kind].
 */
class ScanResultHandler(
    val kind: Int,
    val target: Any
) : Function2<Any?, Any?, Any?> {
    /**
     * Each branch casts first, second and target to the types its kind expects, so calling with
     * the wrong kind for the arguments throws ClassCastException.
     */
    override fun invoke(first: Any?, second: Any?): Any? {
        when (this.kind) {
            0 -> {
                val result = this.target as MethodChannel.Result
                val trovati = first as List<FoundDevice>
                // Each device becomes its own map under "trovate", and the possibly null error
                // goes alongside it, so the Dart side always gets one map, even when the list is
                // empty.
                val errore = second as String?
                result.success(
                    mapOf(
                        "trovate" to trovati.map { d ->
                            mapOf(
                                "nome" to d.name,
                                "indirizzo" to d.address,
                                "rssi" to d.rssi
                            )
                        },
                        "errore" to errore
                    )
                )
                return Unit
            }

            1 -> {
                val charsToCheck = target as CharArray
                val charSequence = first as CharSequence
                val startIndex = (second as Int)
                // The search is case-sensitive. A match always has length 1, so for chars [',',
                // ';'] and "a;b" from index 0 the result is 1 to 1.
                val indexOfChar = charSequence.indexOfAny(charsToCheck, startIndex, false)
                if (indexOfChar < 0) {
                    return null
                }
                return indexOfChar to 1
            }

            else -> {
                val keys = target as List<String>
                val charSequence = first as CharSequence
                val startIndex = (second as Int)
                // Cerca la prima occorrenza di una delle chiavi a partire da startIndex
                var found: Pair<Int, String>? = null
                // With a single key, a plain indexOf is enough. For example, key "\r\n" in
                // "ab\r\ncd" from 0 gives 2, which is returned as 2 to 2.
                if (keys.size == 1) {
                    val keyString = keys.single()
                    val indexOf = charSequence.indexOf(keyString, startIndex)
                    if (indexOf >= 0) {
                        found = indexOf to keyString
                    }
                } else {
                    // A negative start is raised to 0, and the range includes length itself. At
                    // each position the first key in list order that matches wins, so an earlier
                    // key takes precedence over a longer later key at the same index.
                    val indices = startIndex.coerceAtLeast(0)..charSequence.length
                    if (charSequence is String) {
                        for (next in indices) {
                            val keyString = keys.firstOrNull {
                                it.regionMatches(0, charSequence, next, it.length, false)
                            }
                            if (keyString != null) {
                                found = next to keyString
                                break
                            }
                        }
                    } else {
                        for (next in indices) {
                            val keyString = keys.firstOrNull {
                                it.regionMatches(0, charSequence, next, it.length, false)
                            }
                            if (keyString != null) {
                                found = next to keyString
                                break
                            }
                        }
                    }
                }
                if (found == null) {
                    return null
                }
                // The caller gets only the position and the key length, not which key matched.
                return found.first to found.second.length
            }
        }
    }
}
