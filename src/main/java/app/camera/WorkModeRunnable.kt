/*
 * Switches the camera's sub-mode when the link allows it. It first marks the state as waiting and
 * publishes that change, then calls switchMode.
 */
package app.camera

class WorkModeRunnable(private val subMode: Int, private val photo: Boolean) : Runnable {
    override fun run() {
        // Acts only when the link is PRONTA and registers is false. Busy is set before the
        // hand-off; IndexedSupplier(2) later clears it and polls status.
        if (CameraController.state.connection == ConnectionState.PRONTA && !CameraController.state.registers) {
            val current = CameraController.state
            val updated = current.copy(waiting = true)
            // If waiting was already true, the copy equals the current state, so nothing is
            // published again.
            if (updated != CameraController.state) {
                CameraController.state = updated
                CameraController.publish(updated)
            }
            CameraController.switchMode(subMode, IndexedSupplier(2), photo)
        }
    }
}
