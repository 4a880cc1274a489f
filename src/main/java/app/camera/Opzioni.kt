package app.camera

/**
 * Opzioni e stato letti dalla camera.
 *
 * Tutti i campi sono nullable: restano null finché la camera non li ha inviati.
 */
data class Opzioni(
    val batteria: Int?,
    val inCarica: Boolean?,
    val sottoModoFoto: Int?,
    val sottoModoVideo: Int?,
    val statoScheda: Int?,
    val memoriaLibera: Long?,
    val memoriaTotale: Long?,
    val tempoRimanenteS: Long?,
    val fotoRimanenti: Long?,
    val modello: String?,
    val firmware: String?,
    val seriale: String?,
    val temperatura: Int?,
)
