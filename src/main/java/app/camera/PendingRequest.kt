/*
 * A deferred step that is run as a plain function: invoking it sends command 7 and stores a
 * callback under the sequence number that the send returns.
 */
package app.camera

/**
 * Passo dopo il cambio di modalità: imposta il sotto-modo ([code] 40 = foto, 41 = video) con il
 * comando 7 e, alla risposta positiva, lo applica allo stato e prosegue con [onDone].
 */
class PendingRequest(
    private val code: Int,
    private val subMode: Int,
    private val onDone: () -> Any?,
    private val photo: Boolean
) : () -> Unit {
    override fun invoke() {
        val seq = CameraController.sendCommand(7, CameraProtocol.encodeValuePair(code, subMode))
        // Because the callback is keyed by this command's sequence number, the reply to this
        // command runs the state update first and then onDone.
        CameraController.pendingCallbacks[seq] = {
            CameraController.updateState(StateTransformer(subMode, photo))
            onDone.invoke()
        }
    }
}
