/*
 * Each method casts the shared fields back to the types its own constructor stored, so calling it
 * on an instance built by another constructor throws ClassCastException. In the exchange role,
 * finishExchange, createRequestBody, openStream and getResponse report progress and failures to
 * the EventListener in listener. Every IOException they see goes through trackFailure, which
 * updates the connection's failure counters. In the zoom role, submitZoom and postValue publish
 * state through the MutableLiveData kept in headers. finished acts as the camera-active flag for
 * zoom, holds expectLength for request bodies, and is a one-shot guard for sendRequest.
 */
package app.calsazo.car

import android.hardware.camera2.CameraCharacteristics
import android.os.Build
import android.os.Looper
import android.util.Range
import androidx.car.app.Screen
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.common.ConnectionResult
import java.io.IOException
import java.net.SocketException
import okhttp3.EventListener
import okhttp3.Request
import okhttp3.internal.http2.ConnectionShutdownException
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.StreamResetException

/**
 * Shared holder whose fields carry different objects depending on the constructor used:
 * service connection callbacks, an HTTP exchange, a camera zoom control or a car exit request.
 */
class CarSessionHandler : P1.b_2 {
    @JvmField val context: Any?
    @JvmField var connection: Any? = null
    @JvmField var headers: Any? = null
    @JvmField var finished: Boolean = false
    @JvmField val call: Any?
    @JvmField val listener: Any?

    constructor(context: N1.d_2?, coordinator: M1.c_2?, client: N1.b_2?) {
        this.context = context
        connection = null
        headers = null
        finished = false
        call = coordinator
        listener = client
    }

    /**
     * Exchange role: connection holds the q4.e_2 that trackFailure reports to, headers holds the
     * codec, and context holds the codec's connection.
     */
    constructor(call: q4.i?, eventListener: EventListener, finder: q4.e_2, codec: r4.d_2) {
        this.call = call
        listener = eventListener
        connection = finder
        headers = codec
        context = codec.connection()
    }

    /**
     * Zoom role: finished starts false, so submitZoom rejects every request until finished becomes
     * true.
     */
    constructor(control: s.m_2, characteristics: t.k_2, notifier: H.k_2?) {
        finished = false
        val captureListener = s.z0_2(this)
        call = control
        listener = notifier
        val zoomImpl = createZoomControl(characteristics)
        context = zoomImpl
        val zoomState = s.B0_2(zoomImpl.getMaxZoom(), zoomImpl.getMinZoom())
        connection = zoomState
        // The ratio is set to 1.0 before the first value is wrapped in the MutableLiveData that
        // postValue later updates.
        zoomState.setZoomRatio(1.0f)
        headers = MutableLiveData(J.a_2.create(zoomState))
        control.l(captureListener)
    }

    /**
     * Exit-request role: onStart is stored in context and runs only on the first sendRequest.
     */
    constructor(screen: Screen?, method: String?, id: String, titolo: String, onStart: Function0<*>?) {
        call = screen
        listener = method
        connection = id
        headers = titolo
        context = onStart
    }

    /**
     * The result is handled on the thread of the N1.d_2 handler rather than the caller's.
     */
    override fun onReportServiceBinding(result: ConnectionResult) {
        (context as N1.d_2).handler.post(I.h_2(this, result, 3, false))
    }

    /**
     * The failure is recorded first. Each finished side is then reported to listener as failed, or
     * as ended with bytesRead. messageDone receives the same flags and exception and supplies the
     * return value. With both flags false, only trackFailure and messageDone run.
     */
    fun finishExchange(
        bytesRead: Long,
        responseDone: Boolean,
        requestDone: Boolean,
        ioe: IOException?
    ): IOException? {
        val eventListener = listener as EventListener
        val realCall = call as q4.i
        if (ioe != null) {
            trackFailure(ioe)
        }

        if (requestDone) {
            if (ioe != null) {
                eventListener.requestFailed(realCall, ioe)
            } else {
                eventListener.requestBodyEnd(realCall, bytesRead)
            }
        }

        if (responseDone) {
            if (ioe != null) {
                eventListener.responseFailed(realCall, ioe)
            } else {
                eventListener.responseBodyEnd(realCall, bytesRead)
            }
        }
        return realCall.messageDone(this, requestDone, responseDone, ioe)
    }

    /**
     * input.body must be non-null or !! throws. requestBodyStart is reported before the codec
     * creates the sink, and the returned q4.c_2 wraps that sink with this handler and the content
     * length.
     */
    fun createRequestBody(input: Request, expectLength: Boolean): q4.c_2 {
        finished = expectLength
        val body = input.body!!
        val contentLength = body.contentLength()
        (listener as EventListener).requestBodyStart(call as q4.i)
        val sink = (headers as r4.d_2).createRequestBody(input, contentLength)
        return q4.c_2(this, sink, contentLength)
    }

    @Throws(SocketException::class)
    fun openStream(): q4.k_2 {
        val realCall = call as q4.i
        // Throws IllegalStateException if a stream was already opened, because timeoutEarlyExit
        // stays true after the first call.
        check(!realCall.timeoutEarlyExit)
        realCall.timeoutEarlyExit = true
        realCall.timeout.exit()
        // The socket, source and sink must be non-null or !! throws. A read timeout of 0 means
        // reads never time out.
        val realConnection = (headers as r4.d_2).connection()

        val socket = realConnection.socket!!
        val source = realConnection.source!!
        val sink = realConnection.sink!!
        socket.setSoTimeout(0)
        realConnection.noNewExchanges()
        return q4.k_2(source, sink, this)
    }

    /**
     * Runs at most once per instance because finished is set before onStart runs, so a second call
     * returns at once, even one made from inside onStart. The request goes through
     * invokeWithTimeout with a 90000 ms limit. ExitResultCallback receives the reply, and
     * PreviewMessageCallback receives the error or timeout message.
     */
    fun sendRequest(register: Boolean, acceptExemption: Boolean, track: String?, hook: String?) {
        val screen = call as Screen
        if (finished) return

        finished = true
        (context as Function0<*>).invoke()

        val carContext = screen.carContext
        val screenManager = screen.screenManager
        val method = listener as String
        val id = connection as String

        FlutterEngineHolder.invokeWithTimeout(
            method,
            mapOf(
                "id" to id,
                "registra" to register,
                "accettaEsonero" to acceptExemption,
                "traccia" to track,
                "aggancio" to hook
            ),
            ExitResultCallback(this, screenManager, carContext, register, track, hook),
            PreviewMessageCallback(this, screenManager, carContext),
            90000L
        )
    }

    /**
     * A null from readResponseHeaders is returned as null without setting exchange. Any
     * IOException is reported as responseFailed, recorded by trackFailure and rethrown.
     */
    @Throws(IOException::class)
    fun getResponse(expectContinue: Boolean): m4.F_2? {
        try {
            val response = (headers as r4.d_2).readResponseHeaders(expectContinue) ?: return null
            response.exchange = this
            return response
        } catch (e: IOException) {
            (listener as EventListener).responseFailed(call as q4.i, e)
            trackFailure(e)
            throw e
        }
    }

    /**
     * If finished is false, the state is reset to 1.0 and snapshotted while the state is locked,
     * the snapshot is published and the completer fails. Otherwise the requested ratio and the
     * same completer go to the zoom control, and control.x() is called.
     */
    fun submitZoom(completer: CallbackToFutureAdapter.Completer<Void>, zoomState: J.a_2) {
        if (!finished) {
            val state = connection as s.B0_2
            val resetState = synchronized(state) {
                state.setZoomRatio(1.0f)
                J.a_2.create(state)
            }
            postValue(resetState)
            completer.setException(F.X_2("Camera is not active."))
            return
        }
        (context as s.A0_2).setZoomRatio(zoomState.zoomRatio, completer)
        (call as s.m_2).x()
    }

    fun trackFailure(e: IOException) {
        (connection as q4.e_2).trackFailure(e)
        val realConnection = (headers as r4.d_2).connection()
        val realCall = call as q4.i
        synchronized(realConnection) {
            if (e is StreamResetException) {
                // The first refused stream on a connection is tolerated. From the second on,
                // noNewExchanges is set and routeFailureCount grows, so two refusals give
                // refusedStreamCount=2 and routeFailureCount+1.
                if (e.errorCode == ErrorCode.REFUSED_STREAM) {
                    realConnection.refusedStreamCount++
                    if (realConnection.refusedStreamCount > 1) {
                        realConnection.noNewExchanges = true
                        realConnection.routeFailureCount++
                    }
                } else if (e.errorCode != ErrorCode.CANCEL || !realCall.canceled) {
                    realConnection.noNewExchanges = true
                    realConnection.routeFailureCount++
                }
            } else if (realConnection.http2Connection == null || e is ConnectionShutdownException) {
                realConnection.noNewExchanges = true
                // routeFailureCount only grows and the failure is only recorded while successCount
                // is 0.
                if (realConnection.successCount == 0) {
                    q4.l_2.connectFailed(realCall.client, realConnection.route, e)
                    realConnection.routeFailureCount++
                }
            }
        }
    }

    fun postValue(state: J.a_2) {
        @Suppress("UNCHECKED_CAST")
        val liveData = headers as MutableLiveData<J.a_2>
        // setValue is used on the main looper and postValue on any other thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(state)
        } else {
            liveData.postValue(state)
        }
    }

    fun deliverResult(result: ConnectionResult) {
        // If listener has no entry in the connections of the N1.d_2, nothing happens.
        val connectionData = (context as N1.d_2).connections.get(listener as N1.b_2)
        if (connectionData != null) {
            connectionData.onConnectionFailed(result)
        }
    }

    companion object {
        @JvmStatic
        fun createZoomControl(characteristics: t.k_2): s.A0_2 {
            // On API 30 and up, s.a_2 is returned only when CONTROL_ZOOM_RATIO_RANGE is present. A
            // missing range, an AssertionError during the lookup, or an older API level falls
            // through to A2.u_2.
            if (Build.VERSION.SDK_INT >= 30) {
                val range: Range<*>? = try {
                    characteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE) as Range<*>?
                } catch (e: AssertionError) {
                    app.bridge.CameraLogger.warn("ZoomControl", "AssertionError, fail to get camera characteristic.", e)
                    null
                }
                if (range != null) {
                    return s.a_2(characteristics)
                }
            }
            // Fallback zoom control built with cropRegion and pendingCompleter cleared.
            val zoom = A2.u_2()
            zoom.cropRegion = null
            zoom.pendingCompleter = null
            zoom.characteristics = characteristics
            return zoom
        }
    }
}
