/*
 * Checks the keep-alive loop's timeout pass over CameraController.pendingCommands, whose entries
 * map a sequence to a command and the elapsedRealtime at which it was sent. Run once with a gatt
 * and a finished handshake, the loop drops commands older than 15 s and sets that command's error.
 * Newer commands are kept.
 */
package app.task

import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.SystemClock
import app.camera.CameraController
import app.camera.CameraState
import app.camera.ConnectionState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The camera keep-alive loop (LoopTask 1): unanswered commands time out after 15 s. */
@RunWith(RobolectricTestRunner::class)
class TaskCameraLoopTest {
    @After
    fun tearDown() {
        CameraController.gatt = null
        CameraController.handshakeDone = false
        CameraController.pendingCommands.clear()
        CameraController.pendingCallbacks.clear()
    }

    @Test
    fun unansweredCommandsTimeOutWithTheirError() {
        val app = RuntimeEnvironment.getApplication()
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        // Robolectric's connectGatt returns a gatt, so the loop sees a link; the callback passed
        // in is the controller's own.
        CameraController.gatt = adapter.getRemoteDevice("AA:BB:CC:DD:EE:FF").connectGatt(app, false, CameraController.gattCallback)
        CameraController.handshakeDone = true
        CameraController.state = CameraState(address = "AA:BB:CC:DD:EE:FF", connection = ConnectionState.PRONTA, waiting = true)
        val now = SystemClock.elapsedRealtime()
        // Start command 4 was sent 16 s ago, past the 15 s limit.
        CameraController.pendingCommands[7] = Pair(4, now - 16_000)
        // Command 3 was sent 1 s ago, is still within time, and must survive.
        CameraController.pendingCommands[8] = Pair(3, now - 1_000)

        LoopTask(1).run()

        assertEquals("La camera non ha risposto all'avvio.", CameraController.state.error)
        assertFalse(CameraController.state.waiting)
        assertFalse(CameraController.pendingCommands.containsKey(7))
        assertTrue(CameraController.pendingCommands.containsKey(8))
    }
}
