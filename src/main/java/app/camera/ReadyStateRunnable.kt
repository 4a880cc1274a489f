package app.camera

class ReadyStateRunnable(private val delayMs: Int, private val immediate: Boolean) : Runnable {
    override fun run() {
        val first = immediate
        val second = delayMs
        // Acts only when the link is PRONTA and registers is false. Busy is set before the
        // hand-off; IndexedSupplier(2) later clears it and polls status.
        if (CameraController.state.connection == ConnectionState.PRONTA && !CameraController.state.registers) {
            val current = CameraController.state
            val updated = current.copy(waiting = true)
            if (updated != CameraController.state) {
                CameraController.state = updated
                CameraController.publishState(updated)
            }
            CameraController.setFlag(second, IndexedSupplier(2), first)
        }
    }
}
