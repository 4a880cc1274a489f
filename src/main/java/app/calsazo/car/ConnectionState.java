package app.calsazo.car;

/**
 * Stato di connessione.
 */
public enum ConnectionState {
    SCOLLEGATA,
    IN_COLLEGAMENTO,
    PRONTA,
    REGISTRA
}
