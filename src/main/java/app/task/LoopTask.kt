package app.task

import app.camera.CameraController as CameraBluetooth
import app.camera.CameraProtocol
import B0.l_2

import android.os.SystemClock
import android.os.Trace

class LoopTask (taskType:Int): Runnable{
    @JvmField val mTaskType:Int;
    init {
        this.mTaskType = taskType;
    }
    override fun run() {

        when(mTaskType){
            0-> {
                try {
                    Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run")
                    if (l_2.instance != null) {
                        l_2.get().load()
                    }
                } finally {
                    Trace.endSection()
                }
            }
            1-> {
                // Without a connection or a finished handshake the task returns without reposting,
                // which ends the loop.
                if (CameraBluetooth.gatt == null || !CameraBluetooth.handshakeDone) return
                CameraBluetooth.enqueueWrite(CameraProtocol.withLengthPrefix(byteArrayOf(5, 0, 0)))
                val now = SystemClock.elapsedRealtime()
                // commands without a reply for more than 15 s are dropped and reported
                val timedOutSeqs = CameraBluetooth.pendingCommands.filterValues { now - (it.second as Number).toLong() > 15_000 }.keys
                timedOutSeqs.forEach { seq ->
                    val row = CameraBluetooth.pendingCommands.remove(seq) ?: return@forEach
                    val cmd = (row.first as Number).toInt()
                    CameraBluetooth.pendingCallbacks.remove(seq)
                    val failed = when (cmd) {
                        3, 5, 7 -> CameraBluetooth.state.copy(waiting = false, error = "La camera non ha risposto.")
                        4 -> CameraBluetooth.state.copy(
                            waiting = false,
                            error = "La camera non ha risposto all'avvio.",
                        )
                        else -> CameraBluetooth.state
                    }
                    // State is published only when it changed; other command types leave it as it
                    // was.
                    if (failed != CameraBluetooth.state) {
                        CameraBluetooth.state = failed
                        CameraBluetooth.publish(failed)
                    }
                }
                // Reposts itself every second while connected.
                CameraBluetooth.workerHandler.postDelayed(this, 1000L)
            }
            2->{
                if (CameraBluetooth.gatt != null && CameraBluetooth.handshakeDone) {
                    CameraBluetooth.pollStatus()
                    // Polls every 30 s. Once disconnected, the task is not reposted.
                    CameraBluetooth.workerHandler.postDelayed(this, 30000L)
                }
            }
            else->{}
        }
    }
}
