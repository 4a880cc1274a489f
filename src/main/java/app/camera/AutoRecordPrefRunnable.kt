package app.camera

class AutoRecordPrefRunnable(private val autoRecord: Boolean) : Runnable {
    override fun run() {
        val enabled = autoRecord
        // With null prefs nothing is saved, but the in-memory state still changes.
        CameraBluetooth.prefs?.edit()?.putBoolean("auto_rec", enabled)?.apply()
        val current = CameraBluetooth.state
        val updated = current.copy(autoRec = enabled)
        if (updated != CameraBluetooth.state) {
            CameraBluetooth.state = updated
            CameraBluetooth.publishState(updated)
        }
    }
}
