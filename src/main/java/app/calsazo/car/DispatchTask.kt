/*
 * Packs many unrelated jobs into one Runnable. The constructor stores an integer kind and an
 * untyped target, and run() casts target to the type that kind expects, so a mismatched pair fails
 * with ClassCastException. Some kinds re-post the same instance: 0 every second on mainHandler,
 * and 13 on the next animation frame. The others act once. Kinds 2 and 19 hand off to drainQueue
 * and drainTasks, loops that pull work until nothing is left. drainQueue claims its queue through
 * workerRunningState, and the kind 2 branch puts that state back if an Error escapes.
 */
package app.calsazo.car

import android.os.Handler
import android.os.SystemClock
import android.util.Log
import android.view.MotionEvent
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.common.ConnectionResult
import app.bridge.CameraLogger
import app.bridge.ZoomEvent
import app.bridge.TaskLogger
import app.bridge.AutoZoomController
import java.util.concurrent.ThreadPoolExecutor
import java.util.logging.Level

/** Runnable multiuso: [kind] sceglie l'azione da eseguire su [target]. */
class DispatchTask(
    val kind: Int,
    val target: Any,
) : Runnable {

    /**
     * Target first, then kind (20 reaches the else branch of run).
     */
    constructor(target: androidx.appcompat.widget.k_2, kind: Int) : this(kind, target)

    override fun run() {
        @Suppress("DEPRECATION")
        when (kind) {
            0 -> (target as CarMapRenderer).run {
                doUpdate()
                // Re-posts this same instance, so after the first run doUpdate repeats about every
                // 1000 ms for as long as the callback stays queued on mainHandler.
                mainHandler.postDelayed(this@DispatchTask, 1000L)
            }

            1 -> (target as A1.c_2).run {
                // getAndSet(null) reads and clears in one step, so removeCallbacks runs at most
                // once per stored value even if this kind runs twice.
                if ((z_3 as H.c_2).w.getAndSet(null) != null) {
                    (x as Handler).removeCallbacks(z_3 as H.c_2)
                }
            }

            // drainQueue catches RuntimeExceptions itself, so only Errors reach this catch. It
            // resets workerRunningState to IDLE under the queue lock before rethrowing; otherwise
            // the state would stay RUNNING and every later drainQueue would return at once.
            2 -> try {
                drainQueue()
            } catch (e: Error) {
                synchronized((target as H.k_2).queue) {
                    (target as H.k_2).workerRunningState = H.j_2.IDLE
                }
                throw e
            }

            3 -> (target as H0.d_2).run {
                encoder.mediaCodec?.signalEndOfInputStream()
            }

            4 -> (target as H0.f_2).run {
                // Any Exception from signalEndOfInputStream is dropped here, whereas in kind 3 a
                // failure propagates out of run.
                try { signalEndOfInputStream() } catch (e: Exception) {}
            }

            5 -> (target as H1.j_2).run {
                (executor as I1.h_2).post(A1.b_2(14, this))
            }

            6 -> (target as java.util.concurrent.Future<*>).run {
                // cancel(true) also interrupts the running thread if the task has already started.
                cancel(true)
            }

            7 -> (target as I.m_2).run {
                x = null; w = null
            }

            8 -> (target as N1.r_2).run {
                connect()
            }

            9 -> ((target as A1.b_2).target as N1.r_2).client.let { client ->
                client.disconnect("${client.javaClass.name} disconnecting because it was signed out.")
            }

            10 -> (target as N1.D_2).run {
                connection.k(ConnectionResult(4))
            }

            11 -> (target as androidx.appcompat.widget.B0_2).run {
                resolveHoverRunnable = null; drawableStateChanged()
            }

            12 -> (target as Toolbar).run {
                menuView?.presenter?.showOverflowMenu()
            }

            13 -> (target as androidx.core.widget.c_2).run {
                val edgeEffectCompat = y

                val scroller = w
                // A step runs only while d0 is set. The first step after b0 is set restarts the
                // timing fields at the current animation time, and g = -1 keeps the g > 0 end test
                // below from firing yet.
                if (d0) {
                    if (b0) {
                        b0 = false
                        val time = AnimationUtils.currentAnimationTimeMillis()
                        scroller.e = time
                        scroller.g = -1L
                        scroller.f = time
                        scroller.h = 0.5f
                    }
                    // The animation ends, and d0 is cleared so no more frames are posted, once g
                    // is above 0 and more than i ms have passed since it, or when e() is false.
                    if (scroller.g > 0 && AnimationUtils.currentAnimationTimeMillis() > scroller.g + scroller.i || !e()) {
                        d0 = false
                    } else {
                        // c0 is handled once: a synthetic ACTION_CANCEL at (0, 0) with the current
                        // uptime goes to edgeEffectCompat, then is recycled because
                        // MotionEvent.obtain hands out pooled objects.
                        if (c0) {
                            c0 = false
                            val now = SystemClock.uptimeMillis()
                            val e = MotionEvent.obtain(
                                now,
                                now,
                                MotionEvent.ACTION_CANCEL,
                                0.0f,
                                0.0f,
                                0
                            )
                            edgeEffectCompat.onTouchEvent(e)
                            e.recycle()
                        }
                        // f is set to the start time when b0 is handled, so f == 0 means timing
                        // never started and no delta exists.
                        if (scroller.f == 0L) {
                            throw RuntimeException("Cannot compute scroll delta before calling start()")
                        }
                        val x = AnimationUtils.currentAnimationTimeMillis()
                        val f = scroller.a(x)
                        val deltaTime = x - scroller.f
                        scroller.f = x
                        // The factor -4f²+4f is 0 at f = 0 and f = 1 and peaks at 1 at f = 0.5. So
                        // a 16 ms frame at f = 0.5 gives 16 * d, and at f = 0.25 gives 16 * 0.75 *
                        // d.
                        val distance = deltaTime * (-4.0f * f * f + 4.0f * f) * scroller.d

                        // toInt truncates toward zero, so a step under one pixel scrolls nothing,
                        // and that frame's time is lost because f has already moved to x.
                        val listDistance = distance.toInt()
                        f0.scrollListBy(listDistance)
                        // Posting itself for the next frame keeps the scroll going until d0 is
                        // cleared.
                        edgeEffectCompat.postOnAnimation(this@DispatchTask)
                    }
                }
            }

            14 -> (target as androidx.lifecycle.LiveData<*>).run {
                // The pending value is swapped for the NOT_SET sentinel under the data lock, so each
                // value is taken once, and setValue runs outside the lock: that is LiveData's own
                // post runnable, whose fields the library keeps package-private.
                val postValue = androidx.lifecycle.LiveData::class.java.getDeclaredField("mPostValueRunnable")
                // The field is not public, so get would throw IllegalAccessException without this.
                postValue.isAccessible = true
                (postValue.get(this) as Runnable).run()
            }

            15 -> (target as AutoZoomController).run {
                synchronized(lock) {
                    // The checks run under lock, so state, closed and zoomFuture are read
                    // together; nothing happens unless state is 2 and closed is false.
                    if (state == 2 && !closed.get()) {
                        val future = zoomFuture
                        // Zoom resets to 1 only if the future is live, zoomRatio is above 1.0, and
                        // millisSinceLastZoom() has reached options.resetDelayMs.
                        if (future != null && !future.isCancelled && zoomRatio > 1.0f && millisSinceLastZoom() >= options.resetDelayMs) {
                            AutoZoomController.log.debug("Reset zoom = 1")
                            setZoom(1.0f, ZoomEvent.SCANNER_AUTO_ZOOM_AUTO_RESET, null)
                        }
                    }
                }
            }

            16 -> (target as o.m_2).viewModel.run {
                // clientCallback is created lazily on first failure.
                if (clientCallback == null) {
                    clientCallback = o.t_2()
                }
                clientCallback.onAuthenticationFailed()
            }

            17 -> (target as o.F_2).run {
                val context = this.context
                // Without a context the string cannot be loaded, so dialog state and help message
                // are left unchanged.
                if (context == null) {
                    Log.w("FingerprintFragment", "Not resetting the dialog. Context is null.")
                } else {
                    viewModel.setDialogState(1); viewModel.setHelpMessage(context.getString(2131689533))
                }
            }

            18 -> (target as o2.o_2).run {
                // onCanceled is called while holding lock; a null listener is skipped by the safe
                // call.
                synchronized(lock) {
                    (listener as o2.c_2?)?.onCanceled()
                }
            }

            19 -> drainTasks()

            // nessuna azione oltre alla lettura del campo
            else -> (target as androidx.appcompat.widget.k_2).x
        }
    }

    /**
     * Runs tasks one after another until awaitTaskToRun returns null. That call is made while
     * synchronized on the dispatcher, but each task runs outside the lock.
     */
    private fun drainTasks() {
        while (true) {
            val dispatcherTyped = target as p4.d_2
            val task: p4.a_2 = synchronized(dispatcherTyped) { dispatcherTyped.awaitTaskToRun() } ?: return
            // A task without a queue throws NullPointerException here.
            val queue = task.queue!!
            // Timing and logging happen only when FINE is loggable; otherwise timerStart is -1 and
            // is never read.
            val loggable = p4.d_2.logger.isLoggable(Level.FINE)
            val timerStart: Long

            if (loggable) {
                timerStart = System.nanoTime()
                TaskLogger.log(task, queue, "starting")
            } else {
                timerStart = -1L
            }

            try {
                p4.d_2.runTask(dispatcherTyped, task)
            } catch (e: Throwable) {
                try {
                    (dispatcherTyped.backend.executor as ThreadPoolExecutor).execute(this)
                    throw e
                } finally {
                    // The failure is logged in finally, so it is logged even if execute itself
                    // throws.
                    if (loggable) {
                        val dur = System.nanoTime() - timerStart
                        TaskLogger.log(task, queue, "failed a run in ${TaskLogger.formatDuration(dur)}")
                    }
                }
            }

            if (loggable) {
                // Durations are nanoTime differences: a start at 1_000_000 and an end at 3_500_000
                // pass 2_500_000 ns to formatDuration.
                val dur = System.nanoTime() - timerStart
                TaskLogger.log(task, queue, "finished run in ${TaskLogger.formatDuration(dur)}")
            }
        }
    }

    fun drainQueue() {
        val dispatcherTyped = target as H.k_2
        // started marks that this call has claimed the queue; interrupted collects the interrupt
        // flags cleared between runnables.
        var started = false
        var interrupted = false

        try {
            while (true) {
                val r = synchronized(dispatcherTyped.queue) {
                    // Only the first pass claims the queue. If it is already RUNNING, another
                    // drain owns it and this one returns; workerRunCount counts claims.
                    if (!started) {
                        if (dispatcherTyped.workerRunningState == H.j_2.RUNNING) {
                            // A return inside the inline synchronized block exits drainQueue
                            // itself, still releasing the lock and running the finally.
                            return
                        }
                        dispatcherTyped.workerRunCount++
                        dispatcherTyped.workerRunningState = H.j_2.RUNNING
                        started = true
                    }

                    val next = dispatcherTyped.queue.poll()
                    if (next == null) {
                        // IDLE is set in the same locked block as the empty poll, so a runnable
                        // queued afterwards finds IDLE and a new drain can claim the queue.
                        dispatcherTyped.workerRunningState = H.j_2.IDLE
                        return
                    }
                    next
                }

                // Thread.interrupted clears the flag, so each runnable starts uninterrupted. The
                // OR remembers whether any interrupt was seen, and the finally sets the flag again
                // on exit.
                interrupted = interrupted or Thread.interrupted()

                try {
                    r.run()
                } catch (e: RuntimeException) {
                    CameraLogger.error(
                        "SequentialExecutor",
                        "Exception while executing runnable ${r.toString()}",
                        e
                    )
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt()
            }
        }
    }
}
