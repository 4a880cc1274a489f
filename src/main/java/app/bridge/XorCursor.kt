package app.bridge

import kotlin.experimental.xor
import okio.Buffer

/**
 * XOR in place dei byte di un buffer con una chiave ciclica.
 */
object XorCursor {
    /**
     * Applica [key] in XOR a tutti i byte raggiungibili da [cursor], segmento
     * per segmento; la posizione nella chiave prosegue da un segmento al
     * successivo.
     */
    fun xorCursor(cursor: Buffer.UnsafeCursor, key: ByteArray) {
        var index = 0
        val keySize = key.size
        do {
            // Segmento corrente: da start a end.
            val data = cursor.data
            var i = cursor.start
            val end = cursor.end
            if (data != null) {
                while (i < end) {
                    // An empty key throws ArithmeticException here on the first byte.
                    val j = index % keySize
                    data[i] = data[i] xor key[j]
                    // The key position carries over between segments. A 3-byte key over two 2-byte
                    // segments uses positions 0,1 and then 2,0.
                    index = j + 1
                    i++
                }
            }
            // Passa al segmento successivo; fallisce se il buffer e' finito.
            val offset = cursor.offset
            val buffer = cursor.buffer!!
            if (offset == buffer.size) {
                throw IllegalStateException("no more bytes")
            }
            val currentOffset = cursor.offset
            // When offset is -1 the seek goes to 0. Otherwise it goes just past the current segment.
            val seekTarget = if (currentOffset == -1L) 0L else currentOffset + (cursor.end - cursor.start)
            val seekResult = cursor.seek(seekTarget)
            if (seekResult == -1) break
        } while (true)
    }
}
