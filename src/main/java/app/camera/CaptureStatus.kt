package app.camera

/** Coppia letta dalla camera: campo 1 come intero ([state]) e campo 2 come valore ([seconds]). */
data class CaptureStatus(val state: Int, val seconds: Long)
