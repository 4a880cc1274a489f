/*
 * Holds one immutable snapshot of a camera's link, recording, battery, storage, identity and error
 * fields, each nullable or defaulted so that a partial state can be built. The read side has two
 * views: toMap exposes every field plus a derived configured flag under Italian keys, and toString
 * prints the same values as text. On the write side, the companion's copyWith builds a new
 * instance from an old one, picking each field from the old state or from a supplied value
 * according to a bit mask. No instance is ever mutated; every update yields a new one.
 */
package app.camera

/** Read-only camera state. */
data class CameraState(
    val address: String? = null,
    val name: String? = null,
    val connection: ConnectionState = ConnectionState.NESSUNA,
    val registers: Boolean = false,
    val seconds: Long? = null,
    val secondsInMs: Long? = null,
    val battery: Int? = null,
    val charging: Boolean? = null,
    val photoMode: Boolean = false,
    val photoSubMode: Int? = null,
    val videoSubMode: Int? = null,
    val cardStatus: Int? = null,
    val freeMemory: Long? = null,
    val totalMemory: Long? = null,
    val remainingTimeS: Long? = null,
    val remainingPhotos: Long? = null,
    val model: String? = null,
    val firmware: String? = null,
    val serial: String? = null,
    val temperature: Int? = null,
    val signal: Int? = null,
    val lastFile: String? = null,
    val waiting: Boolean = false,
    val autoRec: Boolean = true,
    val error: String? = null,
) {
    /**
     * True whenever an address is present, whatever the connection or other fields hold, so a
     * default-constructed state counts as not configured.
     */
    val isConfigured get() = address != null

    /**
     * Builds 26 entries: the derived configured flag, then one per constructor field in
     * constructor order. Null fields stay in the map as keys with null values rather than being
     * dropped. The connection is stored as its lowercased enum name, so NESSUNA becomes "nessuna".
     * Since mapOf keeps insertion order, consumers iterating the map see the keys in this order.
     */
    fun toMap(): Map<String, Any?> = mapOf(
        "configurata" to isConfigured,
        "indirizzo" to address,
        "nome" to name,
        "collegamento" to connection.name.lowercase(),
        "registra" to registers,
        "secondi" to seconds,
        "secondiAlMs" to secondsInMs,
        "batteria" to battery,
        "inCarica" to charging,
        "inFoto" to photoMode,
        "sottoModoFoto" to photoSubMode,
        "sottoModoVideo" to videoSubMode,
        "statoScheda" to cardStatus,
        "memoriaLibera" to freeMemory,
        "memoriaTotale" to totalMemory,
        "tempoRimanenteS" to remainingTimeS,
        "fotoRimanenti" to remainingPhotos,
        "modello" to model,
        "firmware" to firmware,
        "seriale" to serial,
        "temperatura" to temperature,
        "segnale" to signal,
        "ultimoFile" to lastFile,
        "inAttesa" to waiting,
        "autoRec" to autoRec,
        "errore" to error,
    )

    /**
     * Replaces the generated data-class text with the map's Italian labels under the prefix
     * "Stato". Unlike toMap, it leaves out the configured flag and prints the connection enum name
     * unchanged, for example NESSUNA rather than "nessuna".
     */
    override fun toString(): String =
        "Stato(indirizzo=$address, nome=$name, collegamento=$connection, registra=$registers, " +
            "secondi=$seconds, secondiAlMs=$secondsInMs, batteria=$battery, inCarica=$charging, " +
            "inFoto=$photoMode, sottoModoFoto=$photoSubMode, sottoModoVideo=$videoSubMode, " +
            "statoScheda=$cardStatus, memoriaLibera=$freeMemory, memoriaTotale=$totalMemory, " +
            "tempoRimanenteS=$remainingTimeS, fotoRimanenti=$remainingPhotos, modello=$model, " +
            "firmware=$firmware, seriale=$serial, temperatura=$temperature, segnale=$signal, " +
            "ultimoFile=$lastFile, inAttesa=$waiting, autoRec=$autoRec, errore=$error)"

    companion object {
        /**
         * Copia con maschera: il bit k a 1 tiene il campo k (nell'ordine del costruttore) di [old],
         * a 0 prende il valore dato.
         */
        @JvmStatic
        fun copyWith(
            old: CameraState,
            address: String?,
            name: String?,
            connection: ConnectionState,
            registers: Boolean,
            seconds: Long?,
            secondsInMs: Long?,
            battery: Int?,
            charging: Boolean?,
            photoMode: Boolean,
            photoSubMode: Int?,
            videoSubMode: Int?,
            cardStatus: Int?,
            freeMemory: Long?,
            totalMemory: Long?,
            remainingTimeS: Long?,
            remainingPhotos: Long?,
            model: String?,
            firmware: String?,
            serial: String?,
            temperature: Int?,
            signal: Int?,
            lastFile: String?,
            waiting: Boolean,
            autoRec: Boolean,
            error: String?,
            mask: Int
        ): CameraState = old.copy(
            address = if (mask and 1 != 0) old.address else address,
            name = if (mask and 2 != 0) old.name else name,
            connection = if (mask and 4 != 0) old.connection else connection,
            registers = if (mask and 8 != 0) old.registers else registers,
            seconds = if (mask and 16 != 0) old.seconds else seconds,
            secondsInMs = if (mask and 32 != 0) old.secondsInMs else secondsInMs,
            battery = if (mask and 64 != 0) old.battery else battery,
            charging = if (mask and 128 != 0) old.charging else charging,
            photoMode = if (mask and 256 != 0) old.photoMode else photoMode,
            photoSubMode = if (mask and 512 != 0) old.photoSubMode else photoSubMode,
            videoSubMode = if (mask and 1024 != 0) old.videoSubMode else videoSubMode,
            cardStatus = if (mask and 2048 != 0) old.cardStatus else cardStatus,
            freeMemory = if (mask and 4096 != 0) old.freeMemory else freeMemory,
            totalMemory = if (mask and 8192 != 0) old.totalMemory else totalMemory,
            remainingTimeS = if (mask and 16384 != 0) old.remainingTimeS else remainingTimeS,
            remainingPhotos = if (mask and 32768 != 0) old.remainingPhotos else remainingPhotos,
            model = if (mask and 65536 != 0) old.model else model,
            firmware = if (mask and 131072 != 0) old.firmware else firmware,
            serial = if (mask and 262144 != 0) old.serial else serial,
            temperature = if (mask and 524288 != 0) old.temperature else temperature,
            signal = if (mask and 1048576 != 0) old.signal else signal,
            lastFile = if (mask and 2097152 != 0) old.lastFile else lastFile,
            waiting = if (mask and 4194304 != 0) old.waiting else waiting,
            autoRec = if (mask and 8388608 != 0) old.autoRec else autoRec,
            error = if (mask and 16777216 != 0) old.error else error
        )
    }
}
