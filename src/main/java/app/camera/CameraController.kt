/*
 * Keeps one Bluetooth LE link to a camera and turns state changes into published CameraState
 * copies. Outgoing commands get a 12-byte header and a sequence number, are split into MTU-sized
 * chunks and are written one chunk at a time from writeQueue. Incoming notifications are
 * reassembled in receiveBuffer into length-prefixed messages, and each reply is matched to
 * pendingCommands by sequence before its optional callback runs. Every change goes through
 * updateState, which publishes only when the new copy differs. The session fields are plain
 * mutable fields with no locking; only state is volatile, and disconnect resets them together.
 */
package app.camera

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import app.bluetooth.scan.StyleUpdateLambda
import app.bridge.PermissionUtils
import app.calsazo.car.ConnectionState as CameraIndicator
import app.calsazo.car.RecorderState
import app.calsazo.car.RideState
import app.compat.BleCompat
import app.task.LoopTask
import java.io.ByteArrayOutputStream
import java.util.concurrent.CopyOnWriteArraySet
import java.util.regex.Pattern
import kotlin.math.min

/**
 * Controller della Insta360 via Bluetooth LE: stato della connessione, coda di scrittura e
 * gestione dei messaggi ricevuti. La codifica dei campi del protocollo vive in [CameraProtocol].
 */
object CameraController {

    private const val TAG = "CalsazoCam"

    /**
     * sendCommand writes this constant at offset 9 of every command header.
     */
    private const val PROTECTED: Byte = 0x80.toByte()

    // Tempi in millisecondi.
    private const val IKEY_WAIT_MS = 1500L
    /**
     * Delay before drainWriteQueue runs again after a failed write; the failed chunk is put back
     * at the head of the queue first.
     */
    private const val WRITE_RETRY_MS = 50L
    /**
     * The queue is dropped on the 21st consecutive failed write, because the check is "greater
     * than".
     */
    private const val WRITE_BACKOFF_MAX = 20
    /**
     * Posted by connect and removed by disconnect, so it can only fire while a connection attempt
     * is still open.
     */
    private const val CONNECT_TIMEOUT_MS = 15000L
    /**
     * Used both when Bluetooth is off in connect and for the reconnect posted by disconnect.
     */
    private const val RETRY_CONNECT_DELAY_MS = 8000L
    /**
     * Largest length prefix onDataReceived accepts; the length counts the 4 prefix bytes
     * themselves.
     */
    private const val BUFFER_LIMIT = 4096

    /**
     * Preference key under which a changed model from a command 8 reply is stored.
     */
    private const val KEY_MODEL = "modello"

    /**
     * The thread starts when the object is first used, and nothing here stops it; every delayed
     * task below runs on this one thread in posting order.
     */
    val workerHandler: Handler = run {
        val thread = HandlerThread("insta360")
        thread.start()
        Handler(thread.looper)
    }

    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Holds chunks that are already cut to the MTU; the head is the next chunk to write, and a
     * failed chunk goes back to the head.
     */
    val writeQueue = ArrayDeque<ByteArray>()

    /**
     * Next sequence number, cycling 1..254; resetSession sets it back to 1.
     */
    var commandSeq = 1
    /**
     * Maps a sequence to its command number and its send time from elapsedRealtime; an entry is
     * removed when a reply is matched, or cleared by resetSession and disconnect.
     */
    val pendingCommands = HashMap<Int, Pair<Int, Long>>()
    /**
     * Callbacks keyed by sequence, run only after a reply with status 200.
     */
    val pendingCallbacks = HashMap<Int, () -> Unit>()
    /**
     * Holds the trailing bytes of an incomplete message between notifications.
     */
    val receiveBuffer = ByteArrayOutputStream()

    val releaseTask = CameraTask(11)

    /**
     * updateState replaces the whole reference with a new copy; volatile makes the latest copy
     * visible to readers on other threads.
     */
    @Volatile
    var state = CameraState()

    var ridePhase = RecorderState.IDLE

    val rideObserver = StateObserver(0)

    val carObserver = StateObserver(1)

    val connectTimeoutTask = CameraTask(15)

    val gattCallback = GattCallback()

    val handshakeTask = CameraTask(16)

    val startTask = CameraTask(0)

    val keepaliveTask = LoopTask(1)

    val statusPollTask = LoopTask(2)

    /**
     * publish calls each listener with every new state; the copy-on-write set lets listeners be
     * added or removed while it iterates.
     */
    val connectionListeners = CopyOnWriteArraySet<(CameraState) -> Any?>()

    var context: Context? = null
    var autoReconnect = false
    var pendingStart = false
    var prefs: SharedPreferences? = null
    var gatt: BluetoothGatt? = null
    var commandCharacteristic: BluetoothGattCharacteristic? = null
    var lastPollTime = 0L
    /**
     * Starts at 23, the default ATT MTU; enqueueWrite sizes chunks as mtu - 3.
     */
    var mtu = 23
    /**
     * drainWriteQueue sets this before each write and clears it only when the write call fails;
     * while it is true, drainWriteQueue returns at once and pollStatus skips the RSSI read.
     */
    var writeBusy = false
    /**
     * Counts consecutive failed write calls; any write call that succeeds resets it.
     */
    var writeFailures = 0

    /**
     * While this is false, every complete incoming message runs handshakeTask at once.
     */
    var handshakeDone = false

    /** Azzera la sessione di comandi e pianifica l'handshake. */
    fun resetSession() {
        handshakeDone = false
        commandSeq = 1
        // Clearing the pending maps keeps replies from an earlier session from matching the
        // sequences that now restart at 1.
        pendingCommands.clear()
        pendingCallbacks.clear()
        receiveBuffer.reset()
        // The handshake runs after 1500 ms unless an incoming message triggers it earlier.
        workerHandler.postDelayed(handshakeTask, IKEY_WAIT_MS)
    }

    /**
     * Does nothing while a gatt exists or when the address or context is missing; otherwise it
     * checks permission, the adapter and the address before it opens the link.
     */
    fun connect() {
        if (gatt != null) {
            return
        }

        val address = state.address ?: return
        val ctx = context ?: return

        // Passing false checks only BLUETOOTH_CONNECT on Android 12 and later, and always passes
        // below that.
        if (!hasBluetoothPermission(false)) {
            updateState { s ->
                s.copy(error = "Serve il permesso \u00abDispositivi nelle vicinanze\u00bb.")
            }
            return
        }

        val bm = context?.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        val adapter = bm?.adapter
        if (adapter == null || !adapter.isEnabled) {
            updateState { s ->
                s.copy(connection = ConnectionState.SCOLLEGATA, error = "Il Bluetooth \u00e8 spento.")
            }
            // Only the Bluetooth-off case retries here; the other early returns leave the
            // connection field as it is.
            if (autoReconnect) {
                workerHandler.postDelayed(CameraTask(7), RETRY_CONNECT_DELAY_MS)
            }
            return
        }

        val device: BluetoothDevice = try {
            // getRemoteDevice throws IllegalArgumentException for a malformed MAC address; only
            // the error text is set then.
            adapter.getRemoteDevice(address)
        } catch (e: IllegalArgumentException) {
            updateState { s -> s.copy(error = "Indirizzo della camera non valido.") }
            return
        }

        updateState { s -> s.copy(connection = ConnectionState.IN_CORSO) }

        // Resets the MTU so chunks from a previous session's larger MTU are not reused.
        mtu = 23
        gatt = try {
            // autoConnect is false and the transport is forced to LE.
            device.connectGatt(ctx, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
        } catch (e: Exception) {
            Log.w(TAG, "connectGatt failed", e)
            null
        }

        if (gatt == null) {
            // A null gatt goes through disconnect so the state is published and a reconnect is
            // posted only when autoReconnect is set.
            disconnect(null, autoReconnect)
            return
        }

        workerHandler.postDelayed(connectTimeoutTask, CONNECT_TIMEOUT_MS)
    }

    /** Avvia la registrazione, passando prima alla modalità video se serve. */
    fun startRecording() {
        // waiting is cleared later by a refused command 4 or by withStatus when the recording flag
        // changes.
        updateState { s ->
            s.copy(waiting = true)
        }

        // In video mode, recording starts directly with command 4. In photo mode, it first
        // switches to video through switchMode.
        if (!state.photoMode) {
            sendEmptyCommand(4)
            return
        }

        // In photo mode this asks for video mode with sub-mode 0; the request runs only after the
        // camera accepts the switch.
        switchMode(0, IndexedSupplier(0), false)
    }

    /** Poll periodico dello stato della camera e del segnale. */
    fun pollStatus() {
        // Set before sending so that notifications 8195 and 8198 in the next second do not start
        // another poll.
        lastPollTime = SystemClock.elapsedRealtime()

        // Each call gets its own sequence; the command 8 reply parser in onDataReceived handles
        // the tags requested here (11, 20, 40, 41, 9, 10, 77) and also 48, 30 and 15.
        sendCommand(8, CameraProtocol.encodeFields(11, 20, 40, 41))
        sendEmptyCommand(15)
        sendCommand(8, CameraProtocol.encodeFields(9, 10, 77))
        // L'RSSI si legge solo a coda di scrittura vuota.
        gatt?.takeUnless { writeBusy || writeQueue.isNotEmpty() }?.let { g ->
            try {
                // Any exception from the RSSI read is swallowed, so a poll never fails because of
                // it.
                g.readRemoteRssi()
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Cancels every scheduled session task, closes the link and drops queued writes and pending
     * replies. It does not change autoReconnect, writeFailures or commandSeq, and posts a
     * reconnect after 8 s only when reconnect is true.
     */
    fun disconnect(message: String?, reconnect: Boolean) {
        workerHandler.removeCallbacks(connectTimeoutTask)
        workerHandler.removeCallbacks(handshakeTask)
        workerHandler.removeCallbacks(keepaliveTask)
        workerHandler.removeCallbacks(statusPollTask)
        gatt?.let { g ->
            try {
                // Exceptions are swallowed so that the fields below are always reset.
                g.disconnect()
                g.close()
            } catch (ignored: Exception) {
            }

        }

        gatt = null
        commandCharacteristic = null
        writeQueue.clear()
        writeBusy = false
        handshakeDone = false
        pendingCommands.clear()
        pendingCallbacks.clear()
        receiveBuffer.reset()
        updateState(StyleUpdateLambda(1, message))
        if (reconnect) {
            workerHandler.postDelayed(CameraTask(1), RETRY_CONNECT_DELAY_MS)
        }
    }

    // --------------------------------------------------------------------------------------------

    /**
     * Applica lo stato di registrazione: con stato positivo segna l'inizio e i secondi trascorsi;
     * l'attesa resta solo se lo stato di registrazione non è cambiato.
     */
    fun withStatus(s: CameraState, parsed: CaptureStatus): CameraState {
        val registers = parsed.state > 0
        return s.copy(
            registers = registers,
            seconds = if (registers) parsed.seconds else null,
            secondsInMs = if (registers) System.currentTimeMillis() else null,
            waiting = if (registers == s.registers) s.waiting else false
        )
    }

    /**
     * Passa alla modalità foto/video richiesta, se diversa da quella attuale, e poi esegue la
     * richiesta; altrimenti la esegue subito.
     */
    fun switchMode(subMode: Int, onDone: () -> Any?, photo: Boolean) {
        val request = PendingRequest(if (photo) 40 else 41, subMode, onDone, photo)
        if (photo != state.photoMode) {
            val requestId = sendCommand(
                7,
                CameraProtocol.encodeValuePair(107, if (photo) 1 else 0)
            )
            pendingCallbacks[requestId] = request
            return
        }

        request.invoke()
    }

    /**
     * Copies derived values into the app-wide car state and then notifies the listeners.
     */
    fun publish(s: CameraState) {
        val seconds = s.seconds
        val timestamp = s.secondsInMs
        // Example: secondsInMs 100000 and seconds 30 give 70000, the wall-clock time that lies
        // seconds ago; when not recording, or when either value is missing, the result is null.
        val elapsed: Long? = if (s.registers && seconds != null && timestamp != null) {
            timestamp - seconds * 1000
        } else {
            null
        }
        val battery = s.battery
        val model = s.model
        val deviceName = s.name
        // A non-blank model wins. Otherwise a non-blank device name loses a trailing run of
        // whitespace plus at least four uppercase hex characters, then gets the brand prefix
        // unless it already starts with it, ignoring case. With no name the result is the bare
        // brand literal.
        val name = model?.trim()?.takeIf { it.isNotEmpty() } ?: run {
            var n = "Insta360"
            val title = deviceName?.trim()?.takeIf { it.isNotEmpty() }
            if (title != null) {
                val pattern = Pattern.compile("\\s+[0-9A-F]{4,}$")
                n = pattern.matcher(title).replaceAll("")
                if (!n.startsWith("Insta360", true)) {
                    n = "Insta360 $n"
                }
            }
            n
        }
        app.calsazo.car.CameraState.lastContactMs = elapsed
        app.calsazo.car.CameraState.batteryPct = battery
        app.calsazo.car.CameraState.cameraName = name

        // Stays null when the camera is not configured; a ready connection that is recording is
        // checked before plain ready.
        var indicator: CameraIndicator? = null
        if (s.isConfigured) {
            indicator = if (s.connection == ConnectionState.PRONTA && s.registers) {
                CameraIndicator.REGISTRA
            } else if (s.connection == ConnectionState.PRONTA) {
                CameraIndicator.PRONTA
            } else if (s.connection == ConnectionState.IN_CORSO) {
                CameraIndicator.IN_COLLEGAMENTO
            } else {
                CameraIndicator.SCOLLEGATA
            }
        }

        app.calsazo.car.CameraState.connectionState = indicator
        app.calsazo.car.CameraState.liveState.postValue(indicator)
        for (listener in connectionListeners) {
            // A listener that throws is logged and skipped, so the remaining listeners still run.
            try {
                listener.invoke(s)
            } catch (e: Exception) {
                Log.w(TAG, "Listener failed", e)
            }
        }
    }

    /**
     * The lambda must return a CameraState, because the cast throws otherwise; an equal result is
     * not stored or published.
     */
    fun updateState(l: (CameraState) -> Any?) {
        val next = l.invoke(state) as CameraState
        if (next == state) {
            return
        }
        state = next
        publish(next)
    }

    // --------------------------------------------------------------------------------------------
    // Scrittura: intestazione di 12 byte, divisione in blocchi MTU e coda
    // --------------------------------------------------------------------------------------------

    fun sendCommand(command: Int, payload: ByteArray): Int {
        val seq = commandSeq
        // Example: a commandSeq of 254 sends 254 and the next command uses 1.
        commandSeq = if (seq >= 254) 1 else seq + 1
        pendingCommands[seq] = Pair(command, SystemClock.elapsedRealtime())
        // Tipo 4, comando, numero di sequenza su tre byte.
        val header = byteArrayOf(
            4, 0, 0, (command and 0xff).toByte(), 0, 2,
            (seq and 0xff).toByte(), ((seq shr 8) and 0xff).toByte(), ((seq shr 16) and 0xff).toByte(),
            PROTECTED, 0, 0
        )
        enqueueWrite(CameraProtocol.withLengthPrefix(header + payload))
        return seq
    }

    fun sendEmptyCommand(command: Int) {
        sendCommand(command, ByteArray(0))
    }

    @Suppress("DEPRECATION")
    fun drainWriteQueue() {
        if (writeBusy) return
        val g = gatt ?: return
        val commandCharacteristic =
            this.commandCharacteristic ?: return

        val popData = writeQueue.removeFirstOrNull() ?: return

        writeBusy = true
        val writeCharacteristic: Boolean = try {
            // From API 33 the write reports an int status compared with GATT_SUCCESS; older APIs
            // set a default (acknowledged) write type and the value on the characteristic, then
            // use the boolean result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                BleCompat.writeValue(
                    g,
                    commandCharacteristic,
                    popData
                ) == BluetoothGatt.GATT_SUCCESS

            } else {
                commandCharacteristic.writeType =
                    BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT

                commandCharacteristic.value = popData
                g.writeCharacteristic(commandCharacteristic)
            }

        } catch (e: Exception) {
            false
        }

        // A failure covers both a false result and a thrown exception.
        if (!writeCharacteristic) {
            writeBusy = false
            writeFailures++
            if (writeFailures > WRITE_BACKOFF_MAX) {
                writeFailures = 0
                writeQueue.clear() // rinuncia, evita un loop infinito

            } else {
                // Rimette in testa il blocco e riprova dopo una breve pausa.
                writeQueue.addFirst(popData)

                workerHandler.postDelayed(CameraTask(2), WRITE_RETRY_MS)
            }

        } else {
            // After a successful write writeBusy stays true, so the next chunk waits until
            // drainWriteQueue runs with the flag cleared.
            writeFailures = 0
        }

    }

    /**
     * Disconnette quando non c'è una corsa attiva, né uno scaricamento in corso, né una
     * registrazione, e disattiva la riconnessione automatica.
     */
    fun checkAutoDisconnect() {
        // Needs no active ride, no active ride-snapshot phase and no recording.
        if (!RideState.active && !RideState.snapshot.fase.isActive && !state.registers) {
            // Turned off first so that disconnect posts no reconnect and later connect failures do
            // not retry.
            autoReconnect = false
            disconnect(null, false)
        }
    }

    /** Divide il messaggio in blocchi entro la MTU negoziata e drena la coda. */
    fun enqueueWrite(frame: ByteArray) {
        // Example: MTU 23 gives 20-byte chunks and MTU 185 gives 182; a 45-byte frame with 20-byte
        // chunks becomes 20, 20 and 5. The 20-byte floor applies when mtu - 3 is smaller.
        var chunk = mtu - 3
        if (chunk < 20) {
            chunk = 20
        }

        var i = 0
        while (i < frame.size) {
            val end = min(frame.size, i + chunk)
            val part = frame.copyOfRange(i, end)
            writeQueue.addLast(part)
            i = end
        }

        // Starts only the first chunk when the queue is idle.
        drainWriteQueue()
    }

    // --------------------------------------------------------------------------------------------
    // Ricezione: riassemblaggio dei messaggi con prefisso di lunghezza di 4 byte.
    // --------------------------------------------------------------------------------------------

    /**
     * Accumula il flusso ricevuto ed elabora i messaggi completi. Se l'handshake non è ancora
     * avvenuto, ogni messaggio lo avvia subito.
     */
    fun onDataReceived(value: ByteArray) {
        receiveBuffer.write(value)
        val messages = ArrayList<ByteArray>()
        var data = receiveBuffer.toByteArray()
        while (data.size >= 4) {
            // The length is an unsigned 32-bit little-endian value that includes its own 4 bytes;
            // for example, a prefix 0A 00 00 00 in a buffer of 12 bytes yields a 6-byte message
            // and leaves 2 bytes for later.
            val length = (data[0].toLong() and 0xffL) or
                ((data[1].toLong() and 0xffL) shl 8) or
                ((data[2].toLong() and 0xffL) shl 16) or
                ((data[3].toLong() and 0xffL) shl 24)
            // Lunghezza fuori misura: il buffer viene scartato.
            if (length < 4L || length > BUFFER_LIMIT) {
                // The whole remaining buffer is dropped, but messages already cut from it in this
                // call are still handled.
                data = ByteArray(0)
                break
            }
            if (data.size < length) {
                break
            }
            val end = length.toInt()
            messages.add(data.copyOfRange(4, end))
            data = data.copyOfRange(end, data.size)
        }
        receiveBuffer.reset()
        // Only the incomplete tail is kept for the next notification.
        receiveBuffer.write(data)

        for (message in messages) {
            // Until handshakeDone is set, every complete message cancels the delayed handshakeTask from
            // resetSession and runs it at once.
            if (!handshakeDone) {
                workerHandler.removeCallbacks(handshakeTask)
                // The handshake runs synchronously here, before the message itself is handled.
                handshakeTask.run()
            }

            // Messages shorter than 12 bytes, or whose first byte is not 4, are skipped. The code
            // comes from bytes 3-4 and the sequence from bytes 6-8, both little-endian.
            val header = if (message.size >= 12 && (message[0].toInt() and 0xff) == 4) {
                MessageHeader(
                    (message[3].toInt() and 0xff) or ((message[4].toInt() and 0xff) shl 8),
                    (message[6].toInt() and 0xff) or ((message[7].toInt() and 0xff) shl 8) or
                        ((message[8].toInt() and 0xff) shl 16)
                )
            } else {
                null
            }
            if (header == null) {
                continue
            }

            val payload =
                if (message.size > 12) message.copyOfRange(12, message.size) else ByteArray(0)

            val code = header.code
            // Codes below 8192 are replies, and the code itself is read as the status; higher
            // codes are notifications from the camera.
            if (code < 8192) {
                // Risposta a un comando: se la sequenza non corrisponde e c'è un solo comando in
                // attesa, si assume quello.
                val seq = if (pendingCommands.containsKey(header.seq)) {
                    header.seq
                } else {
                    if (pendingCommands.size != 1) continue
                    pendingCommands.keys.first()
                }

                val pending = pendingCommands.remove(seq) ?: continue
                val command = pending.first
                // The callback is taken out even when the command is refused. A refused command
                // therefore never runs its callback, and a mode switch from switchMode does not go on
                // to its request.
                val callback = pendingCallbacks.remove(seq)

                val status = header.code
                // 200 means accepted; refusals of commands 4, 3, 5 and 7 clear waiting and set an
                // error, and other refusals are only logged.
                if (status != 200) {
                    Log.w(TAG, "Command $command refused: $status")
                    when (command) {
                        4 -> updateState { s ->
                            s.copy(
                                waiting = false,
                                error = "La camera ha rifiutato l'avvio (memoria piena o modalit\u00e0?)."
                            )
                        }
                        3, 5, 7 -> updateState { s ->
                            s.copy(waiting = false, error = "La camera non ha eseguito il comando.")
                        }
                    }
                    continue
                }

                when (command) {
                    3 -> {
                        // Commands 3 and 5 both update the name from the payload and then post a
                        // follow-up task after 1500 ms.
                        updateState(NameUpdate(1, payload))
                        workerHandler.postDelayed(CameraTask(4), IKEY_WAIT_MS)
                    }
                    4 -> updateState(StyleLambda(2))
                    5 -> {
                        updateState(NameUpdate(0, payload))
                        workerHandler.postDelayed(CameraTask(3), IKEY_WAIT_MS)
                    }
                    8 -> {
                        // Only the first outer field 2 with wire type 2 is read, and its bytes are
                        // parsed again as the list of status fields.
                        val entries = CameraProtocol.parseFields(payload)
                        val body = entries?.firstOrNull { it.field == 2 && it.wireType == 2 }?.bytes
                        val fields = if (body != null) CameraProtocol.parseFields(body) else null
                        var deviceStatus: Opzioni? = null
                        if (fields != null) {
                            var parsed = Opzioni(
                                null, null, null, null, null, null, null, null, null, null,
                                null, null, null
                            )
                            for (field in fields) {
                                val tag = field.field
                                val type = field.wireType
                                val number = field.varint
                                when {
                                    tag == 11 && type == 2 -> {
                                        val values = CameraProtocol.parseNumbers(field.bytes!!)
                                        if (values != null) {
                                            // values[0] == 1 marks charging, and values[1] is
                                            // clamped to 0..100 as the battery level.
                                            parsed = parsed.copy(
                                                batteria = values[1].coerceIn(0L, 100L).toInt(),
                                                inCarica = values[0] == 1L
                                            )
                                        }
                                    }
                                    tag == 20 && type == 2 -> {
                                        val values = CameraProtocol.parseNumbers(field.bytes!!)
                                        if (values != null) {
                                            parsed = parsed.copy(
                                                statoScheda = values[0].toInt(),
                                                memoriaLibera = values[1],
                                                memoriaTotale = values[2]
                                            )
                                        }
                                    }
                                    tag == 40 && type == 0 ->
                                        parsed = parsed.copy(sottoModoFoto = number.toInt())
                                    tag == 41 && type == 0 ->
                                        parsed = parsed.copy(sottoModoVideo = number.toInt())
                                    tag == 9 && type == 0 ->
                                        parsed = parsed.copy(tempoRimanenteS = number)
                                    tag == 10 && type == 0 ->
                                        parsed = parsed.copy(fotoRimanenti = number)
                                    tag == 77 && type == 0 ->
                                        parsed = parsed.copy(temperatura = number.toInt())
                                    tag == 48 && type == 2 ->
                                        parsed = parsed.copy(modello = CameraProtocol.decodeString(field.bytes!!))
                                    tag == 30 && type == 2 ->
                                        parsed = parsed.copy(firmware = CameraProtocol.decodeString(field.bytes!!))
                                    tag == 15 && type == 2 ->
                                        parsed = parsed.copy(seriale = CameraProtocol.decodeString(field.bytes!!))
                                }
                            }
                            // A parsed field list always yields a status, even when no known tag
                            // matched and every value is null.
                            deviceStatus = parsed
                        }

                        if (deviceStatus != null) {
                            // Il modello cambiato viene ricordato nelle preferenze.
                            val model = deviceStatus.modello
                            // Compared with the current state before the update, so the preference
                            // is written only when the model changes.
                            if (model != null && model != state.model) {
                                prefs?.edit()?.putString(KEY_MODEL, model)?.apply()
                            }
                            updateState(StyleUpdateLambda(2, deviceStatus))
                        }
                    }
                    15 -> {
                        val entries = CameraProtocol.parseFields(payload)
                        val body = entries?.firstOrNull { it.field == 1 && it.wireType == 2 }?.bytes
                        // A field 1 body is parsed as a capture status; an empty payload means not
                        // recording, and any other payload is ignored.
                        val capture = if (body != null) {
                            CameraProtocol.parseCaptureStatus(body)
                        } else if (payload.isEmpty()) {
                            CaptureStatus(0, 0L)
                        } else {
                            null
                        }
                        if (capture != null) {
                            updateState { s -> withStatus(s, capture) }
                        }
                    }
                }

                // Runs after this reply's state updates, so a callback sees the new state.
                callback?.invoke()
                continue
            }

            // Notifiche spontanee della camera.
            when (code) {
                // Polls again at most once per second, measured from the last pollStatus call.
                8195, 8198 -> if (SystemClock.elapsedRealtime() - lastPollTime > 1000L) {
                    pollStatus()
                }

                8201 -> {
                    // Clears the recording fields and waiting, then posts a follow-up task after
                    // 1500 ms.
                    updateState { s ->
                        s.copy(registers = false, seconds = null, secondsInMs = null, waiting = false)
                    }
                    workerHandler.postDelayed(CameraTask(10), IKEY_WAIT_MS)
                }

                8208 -> {
                    // Handled like a command 15 reply, except that the payload is parsed directly.
                    val capture = CameraProtocol.parseCaptureStatus(payload)
                    if (capture != null) {
                        updateState { s -> withStatus(s, capture) }
                    }
                }

                8275 -> {
                    val capture = CameraProtocol.parseCaptureStatus(payload)
                    if (capture != null) {
                        // The seconds value is narrowed to Int before it is passed on.
                        updateState(ValueUpdate(capture.state, capture.seconds.toInt()))
                    }
                }
            }
        }
    }

    /**
     * Returns false without a context. On Android 12 and later it needs BLUETOOTH_CONNECT, plus
     * BLUETOOTH_SCAN when perIntervalli is true. Below Android 12 it needs ACCESS_FINE_LOCATION
     * only when perIntervalli is true and otherwise returns true.
     */
    fun hasBluetoothPermission(perIntervalli: Boolean): Boolean {
        val ctx = this.context ?: return false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val perLink = PermissionUtils.checkPermissionGranted(
                ctx,
                Manifest.permission.BLUETOOTH_CONNECT
            ) == PERMISSION_GRANTED

            val perScan = !perIntervalli || PermissionUtils.checkPermissionGranted(
                ctx,
                Manifest.permission.BLUETOOTH_SCAN
            ) == PERMISSION_GRANTED

            return perLink && perScan
        }
        return !perIntervalli || PermissionUtils.checkPermissionGranted(
            ctx,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PERMISSION_GRANTED
    }
}
