package app.camera

import java.io.ByteArrayOutputStream
import java.util.UUID
import kotlin.jvm.internal.Ref

/**
 * Costanti GATT e (de)codifica dei messaggi protobuf scambiati con la camera.
 *
 * I frame scritti sono preceduti da 4 byte little-endian con la lunghezza
 * totale del frame, prefisso incluso (vedi [withLengthPrefix]).
 */
object CameraProtocol {

    // Servizio, caratteristica di scrittura, caratteristica di notifica e descrittore CCCD
    val SERVICE_UUID: UUID = UUID.fromString("0000be80-0000-1000-8000-00805f9b34fb")
    val WRITE_UUID: UUID = UUID.fromString("0000be81-0000-1000-8000-00805f9b34fb")
    val NOTIFY_UUID: UUID = UUID.fromString("0000be82-0000-1000-8000-00805f9b34fb")
    val CCCD_UUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

    /** Legge un varint da [data] a partire da [pos], avanzandolo; null se troncato o troppo lungo. */
    fun readVarint(pos: Ref.IntRef, data: ByteArray): Long? {
        var acc = 0L
        var shift = 0
        // Reads at most ten bytes (shift 0 to 63). Data ending mid-value, or a tenth byte still
        // flagged to continue, gives null; pos stays where reading stopped.
        while (pos.element < data.size && shift < 64) {
            val b = data[pos.element++].toInt() and 0xFF
            acc = acc or ((b and 0x7F).toLong() shl shift)
            if (b and 0x80 == 0) return acc
            shift += 7
        }
        return null
    }

    /**
     * Seven bits per byte, lowest first, with the top bit set on all but the last byte: 300 gives
     * AC 02. A negative value is shifted unsigned, so it always takes ten bytes.
     */
    fun encodeVarint(v0: Long): ByteArray {
        val out = ByteArrayOutputStream()
        var v = v0
        do {
            var b = (v and 0x7F).toInt()
            v = v ushr 7
            if (v != 0L) b = b or 0x80
            out.write(b)
        } while (v != 0L)
        return out.toByteArray()
    }

    /**
     * Trimming means empty or whitespace-only bytes give null rather than "".
     */
    fun decodeString(bytes: ByteArray): String? =
        String(bytes, Charsets.UTF_8).trim().takeIf { it.isNotEmpty() }

    // Scompone un messaggio protobuf grezzo: conserva i campi varint e
    // length-delimited, salta i fixed32/fixed64. Ritorna null se il
    // messaggio e' troncato o usa un wire type sconosciuto.
    fun parseFields(data: ByteArray): ArrayList<TlvEntry>? {
        val out = ArrayList<TlvEntry>()
        val pos = Ref.IntRef()
        while (pos.element < data.size) {
            val header = readVarint(pos, data) ?: return null
            // The tag packs field number and wire type: 0x12 is field 2, wire type 2.
            val field = (header ushr 3).toInt()
            val wire = (header and 0x7L).toInt()
            // Groups (wire types 3 and 4) fall to else and fail the whole message.
            when (wire) {
                0 -> { // varint
                    val v = readVarint(pos, data) ?: return null
                    out.add(TlvEntry(v, null, field, wire))
                }
                1 -> { // fixed64
                    if (data.size - pos.element < 8) return null
                    pos.element += 8
                }
                5 -> { // fixed32
                    if (data.size - pos.element < 4) return null
                    pos.element += 4
                }
                2 -> { // length-delimited
                    val len = readVarint(pos, data) ?: return null
                    // len can be negative after a ten-byte varint; checking it against the
                    // remaining bytes also keeps toInt() exact.
                    if (len < 0 || len > data.size - pos.element) return null
                    out.add(TlvEntry(0L, data.copyOfRange(pos.element, pos.element + len.toInt()), field, wire))
                    pos.element += len.toInt()
                }
                else -> return null
            }
        }
        return out
    }

    // ── (de)codifica protobuf ──────────────────────────────────────────

    /** Antepone la lunghezza del frame (4 byte little-endian, prefisso incluso). */
    fun withLengthPrefix(cmd: ByteArray): ByteArray {
        // The length counts the four prefix bytes: a 3-byte command gives 07 00 00 00.
        val len = cmd.size + 4
        return byteArrayOf(len.toByte(), (len shr 8).toByte(), (len shr 16).toByte(), (len shr 24).toByte()) + cmd
    }

    /** Campo 1 length-delimited con i valori dati codificati come varint consecutivi. */
    fun encodeFields(vararg values: Int): ByteArray {
        val entries = ByteArrayOutputStream()
        for (v in values) entries.write(encodeVarint(v.toLong()))
        val entryBytes = entries.toByteArray()
        // 0x0A is the tag of field 1, wire type 2.
        return byteArrayOf(0x0A, entryBytes.size.toByte()) + entryBytes
    }

    /** Campo 1 = [key] come varint; campo 2 = messaggio con il campo [key] varint pari a [value]. */
    fun encodeValuePair(key: Int, value: Int): ByteArray {
        val keyBytes = encodeVarint(key.toLong())
        // The inner tag is key shl 3, wire type 0. Masking to 32 bits makes a negative value take
        // five bytes instead of ten. Key 2 with value 1 gives 0A 01 02 12 02 10 01.
        val valueBytes = encodeVarint(key.toLong() shl 3).let { tagBytes ->
            encodeVarint(value.toLong() and 0xFFFFFFFFL).let { valBytes -> tagBytes + valBytes }
        }
        return byteArrayOf(0x0A, keyBytes.size.toByte()) + keyBytes + byteArrayOf(0x12, valueBytes.size.toByte()) + valueBytes
    }

    /**
     * Estrae il nome file dal payload: primo campo 1 length-delimited, al suo
     * interno il primo campo 1 length-delimited, letto come stringa UTF-8
     * ripulita; si tiene la parte dopo l'ultima '/'. null se manca o e' vuoto.
     */
    fun extractName(payload: ByteArray): String? {
        val outerFields = parseFields(payload) ?: return null
        val strFieldBytes = (outerFields.firstOrNull { it.field == 1 && it.wireType == 2 }?.bytes) ?: return null
        val strEntries = parseFields(strFieldBytes) ?: return null
        val bytes = strEntries.firstOrNull { it.field == 1 && it.wireType == 2 }?.bytes ?: return null
        val raw = decodeString(bytes) ?: return null
        // "DCIM/a/b.mp4" gives "b.mp4"; a trailing '/' leaves an empty name, hence null.
        val filename = raw.substringAfterLast('/')
        return filename.takeIf { it.isNotEmpty() }
    }

    /**
     * Valori varint dei campi 1..3 del payload, nelle posizioni 0..2
     * (0 se assenti). null se il payload non e' un messaggio valido.
     */
    fun parseNumbers(payload: ByteArray): LongArray? {
        val fields = parseFields(payload) ?: return null
        val entries = LongArray(3)
        var i = 0
        while (i < fields.size) {
            val e = fields[i]
            val vi = e.wireType == 0 && e.field in 1..3
            // A repeated field overwrites the earlier one, so the last occurrence wins; fields
            // with other wire types are ignored.
            if (vi) entries[e.field - 1] = e.varint
            i += 1
        }
        return entries
    }

    /** Campo 1 come intero e campo 2 come valore grezzo. */
    fun parseCaptureStatus(corpo: ByteArray): CaptureStatus? = parseNumbers(corpo)?.let { CaptureStatus(it[0].toInt(), it[1]) }
}
