/*
 * Saves the auto-record flag to preferences under "auto_rec", then copies it into the shared
 * camera state, which it publishes only when the state actually changed.
 */
package app.camera

class AutoRecordPrefRunnable(private val autoRecord: Boolean) : Runnable {
    override fun run() {
        val enabled = autoRecord
        CameraController.prefs?.edit()?.putBoolean("auto_rec", enabled)?.apply()
        val current = CameraController.state
        val updated = current.copy(autoRec = enabled)
        if (updated != CameraController.state) {
            CameraController.state = updated
            CameraController.publish(updated)
        }
    }
}
