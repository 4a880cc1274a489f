package app.camera

/** Intestazione di un messaggio di tipo 4: codice (o stato della risposta) e numero di sequenza. */
data class MessageHeader(val code: Int, val seq: Int)
