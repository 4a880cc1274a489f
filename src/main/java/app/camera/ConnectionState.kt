/*
 * The four stages of the camera link, from no camera chosen to an open session.
 */
package app.camera

/**
 * Stato del collegamento con la camera: nessuna camera scelta, scollegata, collegamento in corso,
 * pronta (sessione aperta). La registrazione è un flag a parte di [CameraState].
 */
enum class ConnectionState {
    NESSUNA,
    SCOLLEGATA,
    IN_CORSO,
    PRONTA,
}
