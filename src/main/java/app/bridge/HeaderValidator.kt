package app.bridge

import okhttp3.Headers
import okhttp3.internal.format
import okhttp3.internal.isSensitiveHeader

/**
 * Validazione di nomi e valori di header e costruzione degli header.
 */
object HeaderValidator {
    /** Il nome non deve essere vuoto e deve contenere solo ASCII stampabile senza spazi (0x21..0x7e). */
    fun checkName(name: String) {
        require(name.isNotEmpty()) { "name is empty" }
        name.forEachIndexed { index, ch ->
            require(ch in '!'..(0x7f.toChar() - 1)) { /* '!' = 0x21, 0x7f escluso */
                // The message is built only when the check fails.
                format(
                    "Unexpected char %#04x at %d in header name: %s",
                    ch.code,
                    index,
                    name,
                )
            }
        }
    }

    /**
     * Il valore ammette TAB e ASCII stampabile (0x20..0x7e). Lancia
     * `IllegalArgumentException` al primo carattere fuori intervallo; il
     * messaggio aggiunge `: value` solo se il nome non e' sensibile.
     */
    fun checkValue(value: String, name: String) {
        value.forEachIndexed { index, ch ->
            require(ch == '\t' || ' ' <= ch && ch < 0x7f.toChar()) { /* ' ' = 0x20 */
                format(
                    "Unexpected char %#04x at %d in %s value",
                    ch.code,
                    index,
                    name,
                ) + if (isSensitiveHeader(name)) "" else ": $value"
            }
        }
    }

    /**
     * Costruisce gli header da nomi e valori alternati: numero pari di
     * argomenti, nessuno null, ogni stringa trimmata, nome validato con
     * [checkName] e valore con [checkValue].
     */
    fun headersOf(vararg inputs: String): Headers {
        require(inputs.size % 2 == 0) { "Expected alternating header names and values" }
        val cleaned = inputs.map { input ->
            require(input != null) { "Headers cannot be null" }
            // Trimming comes before validation, so " b " passes and is stored as "b".
            input.trim()
        }
        for (index in cleaned.indices step 2) {
            val name = cleaned[index]
            val value = cleaned[index + 1]
            checkName(name)
            checkValue(value, name)
        }
        // The trimmed strings are stored in name, value order.
        return Headers.headersOf(*cleaned.toTypedArray())
    }
}
