/*
 * Drives the camera link's byte protocol through CameraController's shared singleton state.
 * Commands are written into writeQueue as length-prefixed frames. Bytes fed to onDataReceived in
 * arbitrary chunks are rebuilt in receiveBuffer, and each complete reply is then matched to
 * pendingCommands by sequence. Both tests rely on idleLink resetting commandSeq to 1, so the first
 * command carries sequence 1 and the next sequence 2. The registers, seconds, waiting and error
 * fields of CameraState show how each reply was read.
 */
package app.camera

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Framing and reply matching of the camera link, fed byte by byte as the camera would send them. */
@RunWith(RobolectricTestRunner::class)
class CameraProtocolRulesTest {
    /**
     * Every field is a singleton shared by all tests, so each one is reset here, and the session
     * counts as done so that commands can be read back from writeQueue.
     */
    @Before
    fun idleLink() {
        CameraController.gatt = null
        CameraController.handshakeDone = true
        CameraController.mtu = 23
        CameraController.commandSeq = 1
        CameraController.writeQueue.clear()
        CameraController.pendingCommands.clear()
        CameraController.pendingCallbacks.clear()
        CameraController.receiveBuffer.reset()
        CameraController.state = CameraState(address = "AA:BB", connection = ConnectionState.PRONTA)
    }

    @After
    fun dropScheduledPolls() {
        // Removes whatever the commands left queued on the worker, so nothing scheduled in one
        // test runs during the next.
        CameraController.workerHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Takes ints so that values over 127, such as 0xFF, can be written plainly; toByte keeps the
     * low eight bits.
     */
    private fun bytes(vararg b: Int) = ByteArray(b.size) { b[it].toByte() }

    /** A camera message: type 4, code (status for replies), sequence, payload; length-prefixed. */
    private fun message(code: Int, seq: Int, vararg payload: Int): ByteArray {
        // The code is split into two little-endian bytes, so 200 gives 200, 0 and 409 gives 153,
        // 1.
        val m = bytes(4, 0, 0, code and 0xff, code shr 8, 0, seq, 0, 0, 0, 0, 0) + bytes(*payload)
        // The prefix counts its own four bytes: twelve header bytes alone give 16, and twelve plus
        // a six-byte payload give 22.
        val len = m.size + 4
        return bytes(len, 0, 0, 0) + m
    }

    @Test
    fun framesCarryTheirLengthAndAreReassembledAcrossChunks() {
        // Command 15 with sequence 1: 16 bytes, the prefix counting itself.
        CameraController.sendEmptyCommand(15)
        // single() also asserts that exactly one write was queued; the first byte, 0x10, is the
        // frame length 16.
        assertArrayEquals(
            bytes(0x10, 0, 0, 0, 4, 0, 0, 0x0F, 0, 2, 1, 0, 0, 0x80, 0, 0),
            CameraController.writeQueue.single()
        )

        // The reply (recording, 30 s) arrives split inside the prefix and inside the payload.
        val reply = message(200, 1, 0x0A, 0x04, 0x08, 0x01, 0x10, 0x1E)
        // The 22-byte reply arrives in chunks of 2, 13 and 7 bytes, and the first chunk stops
        // inside the four-byte prefix.
        CameraController.onDataReceived(reply.copyOfRange(0, 2))
        CameraController.onDataReceived(reply.copyOfRange(2, 15))
        // After 15 of the 22 bytes the frame is incomplete, so nothing has been applied yet.
        assertFalse(CameraController.state.registers)
        CameraController.onDataReceived(reply.copyOfRange(15, reply.size))
        assertTrue(CameraController.state.registers)
        assertEquals(30L, CameraController.state.seconds)

        // A length over 4096 cannot be resynchronised: the buffer is dropped, the next frame is read.
        CameraController.sendEmptyCommand(5)
        // waiting is set by hand so that the reply to command 5 can be seen clearing it.
        CameraController.state = CameraController.state.copy(waiting = true)
        // Read little-endian, the prefix 0xFF, 0xFF, 0, 0 is 65535, which is above 4096, so these
        // seven bytes are thrown away rather than waited on.
        CameraController.onDataReceived(bytes(0xFF, 0xFF, 0, 0, 4, 0, 0))
        // Command 5 took sequence 2; this reply is read only because the bad bytes did not stay in
        // the buffer.
        CameraController.onDataReceived(message(200, 2))
        assertFalse(CameraController.state.registers)
        assertFalse(CameraController.state.waiting)
    }

    @Test
    fun repliesMatchTheirSequenceAndOnlyStatus200Counts() {
        // waiting is set first so that the refusal below can be seen clearing it.
        CameraController.state = CameraController.state.copy(waiting = true)
        CameraController.sendEmptyCommand(4) // seq 1
        CameraController.sendEmptyCommand(15) // seq 2

        // Unknown sequence with two commands pending: nothing is assumed.
        CameraController.onDataReceived(message(200, 9))
        // With two commands open, a reply for sequence 9 cannot be assigned, so both stay pending
        // and the state is untouched.
        assertEquals(setOf(1, 2), CameraController.pendingCommands.keys)
        assertFalse(CameraController.state.registers)

        // The start is refused: its error, no more waiting, and the command is forgotten.
        CameraController.onDataReceived(message(409, 1))
        assertFalse(CameraController.state.registers)
        assertFalse(CameraController.state.waiting)
        assertTrue(CameraController.state.error!!.startsWith("La camera ha rifiutato l'avvio"))
        // Only the refused command 4 is removed; command 15, with sequence 2, is still waiting.
        assertEquals(setOf(2), CameraController.pendingCommands.keys)

        // With one command pending, a reply with an unknown sequence is taken as its answer.
        CameraController.onDataReceived(message(200, 7, 0x0A, 0x04, 0x08, 0x01, 0x10, 0x05))
        // Sequence 7 matches nothing, but command 15 is the only one open, so the reply is applied
        // to it and the map empties.
        assertTrue(CameraController.state.registers)
        assertTrue(CameraController.pendingCommands.isEmpty())
    }
}
