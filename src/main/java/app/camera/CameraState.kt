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
     * Only the address decides this; a name without an address still counts as unconfigured.
     */
    val isConfigured get() = address != null

    /**
     * Every field is emitted even when null, so consumers always get the same key set. Connection
     * is lowercased, so NESSUNA becomes "nessuna". "configurata" is derived here, not stored.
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
     * Uses the same Italian labels as toMap but leaves out the derived configured flag.
     */
    override fun toString(): String =
        "Stato(indirizzo=$address, nome=$name, collegamento=$connection, registra=$registers, " +
            "secondi=$seconds, secondiAlMs=$secondsInMs, batteria=$battery, inCarica=$charging, " +
            "inFoto=$photoMode, sottoModoFoto=$photoSubMode, sottoModoVideo=$videoSubMode, " +
            "statoScheda=$cardStatus, memoriaLibera=$freeMemory, memoriaTotale=$totalMemory, " +
            "tempoRimanenteS=$remainingTimeS, fotoRimanenti=$remainingPhotos, modello=$model, " +
            "firmware=$firmware, seriale=$serial, temperatura=$temperature, segnale=$signal, " +
            "ultimoFile=$lastFile, inAttesa=$waiting, autoRec=$autoRec, errore=$error)"
}
