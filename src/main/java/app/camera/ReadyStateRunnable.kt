package app.camera

class ReadyStateRunnable(private val delayMs: Int, private val immediate: Boolean) : Runnable {
    override fun run() {
        val first = immediate
        val second = delayMs
        // Acts only when the link is PRONTA and registers is false. Busy is set before the
        // hand-off; IndexedSupplier(2) later clears it and polls status.
        if (CameraBluetooth.state.connection == ConnectionType.PRONTA && !CameraBluetooth.state.registers) {
            val current = CameraBluetooth.state
            val updated = current.copy(waiting = true)
            if (updated != CameraBluetooth.state) {
                CameraBluetooth.state = updated
                CameraBluetooth.publishState(updated)
            }
            CameraBluetooth.setFlag(second, IndexedSupplier(2), first)
        }
    }
}
