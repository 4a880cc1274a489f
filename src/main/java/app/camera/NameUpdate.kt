package app.camera

/**
 * Copia nello stato il nome file estratto da [payload] (se presente) e
 * chiude l'attesa; con [which] = 0 chiude anche la registrazione e ne
 * azzera i tempi, altrimenti azzera l'avviso.
 */
class NameUpdate(val which: Int, val payload: ByteArray) : (CameraState) -> CameraState {

    override fun invoke(prev: CameraState): CameraState = when (which) {
        // A payload without a name keeps the previous lastFile.
        0 -> prev.copy(registers = false, seconds = null, secondsInMs = null, lastFile = CameraProtocol.extractName(payload) ?: prev.lastFile, waiting = false)
        else -> prev.copy(lastFile = CameraProtocol.extractName(payload) ?: prev.lastFile, waiting = false, error = null)
    }
}
