/*
 * Runs one of three background jobs chosen by the constructor's code; other codes do nothing. Code
 * 0 loads the l_2 instance inside a trace section. Codes 1 and 2 repost themselves on
 * CameraController.workerHandler, every 1000 ms and 30000 ms, but only while gatt is set and the
 * handshake is done, so each loop stops on the first run after either condition fails.
 */
package app.task

import app.camera.CameraController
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
                    // Loads only when an instance already exists. endSection runs in finally, so
                    // the section closes even if load throws.
                    if (l_2.instance != null) {
                        l_2.get().load()
                    }
                } finally {
                    Trace.endSection()
                }
            }
            1-> {
                if (CameraController.gatt == null || !CameraController.handshakeDone) return
                // Each tick queues one length-prefixed three-byte message before timed-out
                // commands are checked.
                CameraController.enqueueWrite(CameraProtocol.withLengthPrefix(byteArrayOf(5, 0, 0)))
                val now = SystemClock.elapsedRealtime()
                // commands without a reply for more than 15 s are dropped and reported
                val timedOutSeqs = CameraController.pendingCommands.filterValues { now - it.second > 15_000 }.keys
                timedOutSeqs.forEach { seq ->
                    val row = CameraController.pendingCommands.remove(seq) ?: return@forEach
                    val cmd = row.first
                    CameraController.pendingCallbacks.remove(seq)
                    // For example, command 4 sent 16 s ago is dropped with the startup error.
                    // Commands 3, 5 and 7 get the general error, and others leave state as it is.
                    // publish runs only when state actually changed.
                    val failed = when (cmd) {
                        3, 5, 7 -> CameraController.state.copy(waiting = false, error = "La camera non ha risposto.")
                        4 -> CameraController.state.copy(
                            waiting = false,
                            error = "La camera non ha risposto all'avvio.",
                        )
                        else -> CameraController.state
                    }
                    if (failed != CameraController.state) {
                        CameraController.state = failed
                        CameraController.publish(failed)
                    }
                }
                CameraController.workerHandler.postDelayed(this, 1000L)
            }
            2->{
                if (CameraController.gatt != null && CameraController.handshakeDone) {
                    CameraController.pollStatus()
                    CameraController.workerHandler.postDelayed(this, 30000L)
                }
            }
            else->{}
        }
    }
}
