package app.bridge

import kotlin.experimental.xor

/**
 * XOR in place dei byte di un buffer con una chiave ciclica.
 */
object XorCursor {
    /**
     * Applica [key] in XOR a tutti i byte raggiungibili da [cursor], segmento
     * per segmento; la posizione nella chiave prosegue da un segmento al
     * successivo.
     */
    fun xorCursor(cursor: A4.g_2, key: ByteArray) {
        var index = 0
        val keySize = key.size
        do {
            // Segmento corrente: da start a end.
            val data = cursor.T
            var i = cursor.U
            val end = cursor.V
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
            val offset = cursor.z
            val buffer = cursor.w!!
            if (offset == buffer.x) {
                throw IllegalStateException("no more bytes")
            }
            val pivot = cursor.z
            // When z is -1 the seek goes to 0. Otherwise it goes just past the current segment.
            val seekTarget = if (pivot == -1L) 0L else pivot + (cursor.V - cursor.U)
            val seekResult = cursor.d(seekTarget)
            if (seekResult == -1) break
        } while (true)
    }
}
