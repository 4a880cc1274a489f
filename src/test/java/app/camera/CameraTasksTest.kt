/*
 * Checks the camera steps reached from three entry points: car buttons through StyleLambda(1), the
 * ride through StateObserver(0), and the session opening through CameraTask(16). Button and ride
 * steps run on CameraController.workerHandler, so the tests idle the worker's shadow looper before
 * reading the controller's shared fields. configured leaves a camera chosen but not linked. In
 * that state a start request waits in pendingStart and asks for a reconnect instead of sending a
 * command.
 */
package app.camera

import android.bluetooth.BluetoothAdapter
import app.calsazo.car.PairingStep
import app.calsazo.car.RecorderState
import app.calsazo.car.RideSnapshot
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothGatt
import java.time.Duration

/** The camera steps that the car buttons, the ride and the BLE session open run on the worker. */
@RunWith(RobolectricTestRunner::class)
class CameraTasksTest {
    /**
     * This is the shadow of the worker's looper; idle() runs whatever the steps queued on it.
     */
    private val worker get() = shadowOf(CameraController.workerHandler.looper)

    @Before fun configured() {
        // A chosen camera that is not linked; with no context connect() goes no further.
        CameraController.context = null
        CameraController.gatt = null
        CameraController.pendingStart = false
        CameraController.autoReconnect = false
        CameraController.handshakeDone = false
        CameraController.pendingCommands.clear()
        CameraController.ridePhase = RecorderState.IDLE
        CameraController.state = CameraState(address = "AA:BB:CC:DD:EE:FF", connection = ConnectionState.SCOLLEGATA)
    }

    @After fun clean() {
        CameraController.workerHandler.removeCallbacksAndMessages(null)
        CameraController.gatt = null
    }

    @Test fun carButtonsReachTheController() {
        // StyleLambda(1) is invoked with a PairingStep, as a car button would invoke it.
        val steps = StyleLambda(1)
        steps(PairingStep.REGISTRA)
        worker.idle()
        // Not ready: the start waits for the session and asks for the link.
        assertTrue(CameraController.pendingStart)
        assertTrue(CameraController.autoReconnect)

        steps(PairingStep.FERMA)
        worker.idle()
        assertFalse(CameraController.pendingStart)

        // Cleared by hand so that COLLEGA can be seen setting it again.
        CameraController.autoReconnect = false
        steps(PairingStep.COLLEGA)
        worker.idle()
        assertTrue(CameraController.autoReconnect)

        // With the camera ready and in photo mode, FOTO sends command 3 and waits for its reply.
        CameraController.state = CameraController.state.copy(connection = ConnectionState.PRONTA, photoMode = true)
        steps(PairingStep.FOTO)
        worker.idle()
        assertTrue(CameraController.state.waiting)
        // pendingCommands maps each sequence to the command and the time it was sent; .first picks
        // out the command.
        assertEquals(listOf(3), CameraController.pendingCommands.values.map { it.first })
    }

    @Test fun recordStartClearsWaitingAndKeepsAutoRec() {
        val before = CameraController.state.copy(waiting = true, autoRec = true)
        // StyleLambda(2) maps one CameraState to the next; here it is given a waiting state with
        // autoRec on.
        val after = StyleLambda(2)(before) as CameraState
        assertTrue(after.registers)
        assertFalse(after.waiting)
        assertTrue(after.autoRec)
        // The recorded-seconds count starts again from 0.
        assertEquals(0L, after.seconds)
    }

    @Test fun sessionOpenStartsKeepaliveAndPoll() {
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF")
        // A shadow gatt for the chosen address gives the session a link to run on.
        CameraController.gatt = ShadowBluetoothGatt.newInstance(device)
        CameraController.pendingStart = true
        // The session-open step runs directly on the test thread.
        CameraTask(16).run()
        assertTrue(CameraController.handshakeDone)
        assertEquals(ConnectionState.PRONTA, CameraController.state.connection)
        // Both the keep-alive and the status poll are now scheduled on the worker.
        assertTrue(CameraController.workerHandler.hasCallbacks(CameraController.keepaliveTask))
        assertTrue(CameraController.workerHandler.hasCallbacks(CameraController.statusPollTask))
        // The start asked while linking is handed on, once.
        assertFalse(CameraController.pendingStart)
        // A stop before the handed-on start runs drops it: only the stop command goes out.
        CameraTask(6).run()
        // One second of worker time lets the queued tasks run, the polls included.
        worker.idleFor(Duration.ofMillis(1000))
        // The polls may queue other commands, so only 4 and 5 are compared: [5] means the
        // handed-on start never went out.
        assertEquals(listOf(5), CameraController.pendingCommands.values.map { it.first }.filter { it == 4 || it == 5 })
    }

    @Test fun rideStartsAndStopsRecording() {
        // StateObserver(0) receives ride snapshots through onChanged.
        val observer = StateObserver(0)
        observer.onChanged(RideSnapshot.EMPTY.copy(fase = RecorderState.RECORDING))
        worker.idle()
        assertTrue(CameraController.pendingStart)

        observer.onChanged(RideSnapshot.EMPTY.copy(fase = RecorderState.STOPPED))
        worker.idle()
        assertFalse(CameraController.pendingStart)

        // Back from a pause is not a new start.
        CameraController.ridePhase = RecorderState.PAUSED
        observer.onChanged(RideSnapshot.EMPTY.copy(fase = RecorderState.RECORDING))
        worker.idle()
        assertFalse(CameraController.pendingStart)
    }
}
