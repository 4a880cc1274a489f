package app.camera

/**
 * Un campo di un messaggio protobuf: numero di campo e wire type, con il valore varint
 * (wire type 0) oppure i byte del campo length-delimited (wire type 2).
 */
class TlvEntry(val varint: Long, val bytes: ByteArray?, val field: Int, val wireType: Int)
