/*
 * Defers a small piece of work by storing a numeric task code and three untyped arguments, then
 * running the matching branch of run() later, usually on another thread or handler. Nothing is
 * checked when the object is built: each branch casts the three fields back to the types it
 * expects, so a code paired with the wrong arguments fails with ClassCastException only when run()
 * executes. The fields are set once and never changed, so an instance may be posted more than once
 * and will repeat the same work. Most branches forward their arguments to one call; branches 0, 4,
 * 6 and 18 also report results or failures through a loader or a completer.
 */
package app.task

import B0.o_2
import B0.p
import F.C_2
import F.Q_2
import F.T_2
import F.X_2
import F.a_2
import F.o0
import F.s0_2

import android.graphics.Rect
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.MeteringRectangle
import android.util.Log
import android.util.Rational
import android.view.Surface
import android.view.View
import android.view.ViewGroup

import androidx.car.app.IOnDoneCallback
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.fragment.app.C0_2
import androidx.lifecycle.LiveData
import androidx.car.app.serialization.BundlerException
import androidx.car.app.utils.RemoteUtils

import com.eyedeadevelopment.fluttertts.FlutterTtsPlugin
import com.mapbox.common.LifecycleMonitorAndroid
import com.mapbox.common.LifecycleMonitoringState
import com.mapbox.common.TileRegionEstimateProgress
import com.mapbox.common.TileRegionLoadProgress
import com.mapbox.maps.StylePackLoadProgress
import com.mapbox.maps.mapbox_maps.offline.OfflineController
import com.mapbox.maps.mapbox_maps.offline.TileStoreController

import io.flutter.plugin.common.MethodChannel

import java.util.Collections
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import s.A0_2
import s.Y_2
import s.Z_2
import s.a0_2
import s.b0_2

// Runs one of several small deferred tasks; mTaskType selects the task and the other fields hold its arguments.
class DispatchTask : Runnable{

    /**
     * Selects the branch in run(). The two typed constructors fix it to 4 or 6; the generic
     * constructor accepts any Int, and any code outside 0–19 falls through to the final else
     * branch.
     */
    @JvmField val mTaskType: Int;
    /**
     * The three argument slots have no fixed meaning of their own. For codes 4 and 6 they are
     * controller, request and completer; for the other codes the branch in run() decides,
     * including which of them may be null.
     */
    @JvmField val mFirst: Any?;
    @JvmField val mSecond: Any?;
    @JvmField val mThird: Any?;

    /**
     * Creates code 4. run() will pass request to the controller's w.e and complete callback with
     * either null or the thrown RuntimeException.
     */
    constructor(textureController: N.d_2, request: z.z_2, callback: CallbackToFutureAdapter.Completer<Any?>) {
        this.mTaskType = 4;
        this.mFirst = textureController;
        this.mSecond = request;
        this.mThird = callback;
    }

    /**
     * Creates code 6, the same flow as code 4 but for an O.e_2 controller.
     */
    constructor(videoController: O.e_2, request: z.z_2, callback: CallbackToFutureAdapter.Completer<Any?>) {
        this.mTaskType = 6;
        this.mFirst = videoController;
        this.mSecond = request;
        this.mThird = callback;
    }

    /**
     * The argument order differs from the typed constructors: the three payload objects come first
     * and the task code comes last. The caller must supply objects whose runtime types match the
     * casts in that code's branch.
     */
    constructor(first: Any?, second: Any?, third: Any?, taskType: Int) {
        this.mTaskType = taskType;
        this.mFirst = first;
        this.mSecond = second;
        this.mThird = third;
    }

    override fun run() {
        when(mTaskType){
            0->{
                val mProviderContext = mFirst as p
                val mLoaderSync = mSecond as L3.h_2
                val mExec = mThird as ThreadPoolExecutor
                try{
                    // A null result is turned into a RuntimeException so that it reaches the catch
                    // below. That way a missing provider is handled exactly like a load that
                    // throws.
                    val efpPromise = H.i.create(mProviderContext.context)
                    if(efpPromise == null){
                        throw RuntimeException("EmojiCompat font provider not available on this device.")
                    }
                    val metadataLoader = efpPromise.metadataLoader
                    // The executor is stored under the loader's lock before the load below is started.
                    synchronized(metadataLoader.lock) {
                        metadataLoader.executor = mExec
                    }
                    // The loader gets an o_2 built from mLoaderSync and the same executor that was
                    // stored above. This is the only path by which a successful load can reach
                    // mLoaderSync.
                    efpPromise.metadataLoader.load(o_2(mLoaderSync, mExec))
                }catch (error:Throwable){
                    // On any failure, including the missing provider, mLoaderSync is told first
                    // and the executor is then shut down, so it accepts no further tasks.
                    mLoaderSync.onFailed(error)
                    mExec.shutdown()
                }
            }

            1-> {
                val failure = mFirst as Throwable?
                val mDispatcher = mSecond as a_2
                // Only one of r or s is called. A non-null failure wins even when a permission
                // list is also present; when both are null, s receives null.
                val mPermissions = mThird as List<*>?
                if (failure != null) mDispatcher.b.r(failure)
                else mDispatcher.b.s(mPermissions)
            }

            2-> {
                val mCameraControllers = mFirst as ArrayList<*>
                val mLiveState = mSecond as LiveData<*>
                val mCameraId = mThird as String?
                try {
                    // The first controller whose c() equals mCameraId is chosen, and a null id
                    // matches a null c(). If no controller matches, or its cameraState is null,
                    // nothing happens. An IllegalArgumentException raised anywhere in the search
                    // or in i is swallowed.
                    var target: C_2? = null
                    for (control in mCameraControllers) {
                        if ((control as C_2).c() == mCameraId) {
                            target = control
                            break
                        }
                    }
                    if (target != null) {
                        val cameraState = target.cameraState
                        if (cameraState != null) {
                            cameraState.i(mLiveState)
                        }
                    }
                } catch (e: IllegalArgumentException) {
                    // ignored
                }
            }

            3-> {
                val mTextureController = mFirst as N.d_2
                val mRunnableIfSet = mSecond as Runnable
                val mRunnableOtherwise = mThird as Runnable
                // Y is read when the task runs, not when it is built, so the runnable that
                // executes reflects the controller's state at that moment.
                if (mTextureController.Y) mRunnableIfSet.run() else mRunnableOtherwise.run()
            }

            4-> {
                val controller = mFirst as N.d_2
                val request = mSecond as z.z_2?
                val callback = mThird as CallbackToFutureAdapter.Completer<Any?>
                try{
                    // Success is reported only after e returns. A RuntimeException goes to setException
                    // instead, so the callback gets exactly one of set or setException; other throwables are
                    // not caught here.
                    controller.w.e(request)
                    callback.set(null)
                }catch(e:RuntimeException ){
                    callback.setException(e);
                }
            }

            // Forwards both arguments to j. Their casts are nullable, so nulls pass through
            // unchanged.
            5 -> (mFirst as A1.c_2).j(mSecond as N.m_2?, mThird as Map.Entry<*, *>?)

            6-> {
                val controller = mFirst as O.e_2
                val request = mSecond as z.z_2?
                val callback = mThird as CallbackToFutureAdapter.Completer<Any?>
                try{
                    // Same contract as code 4: set(null) is called only after e returns, and a
                    // RuntimeException completes the callback exceptionally.
                    controller.w.e(request)
                    callback.set(null)
                }catch(e:RuntimeException ){
                    callback.setException(e);
                }
            }

            7 -> {
                val controller = mFirst as O.e_2
                val mRunnableIfSet = mSecond as Runnable
                val mRunnableOtherwise = mThird as Runnable
                // Like code 3, but chooses by the U flag of an O.e_2 controller, read at run time.
                if (controller.U) mRunnableIfSet.run() else mRunnableOtherwise.run()
            }

            8 -> {
                val lifecycle = mFirst as androidx.lifecycle.Lifecycle?
                val hostCall = mSecond as RemoteUtils.HostCall
                val tag = mThird as String?
                try {
                    // CREATED or later means CREATED, STARTED or RESUMED. A null lifecycle, or one
                    // that is INITIALIZED or DESTROYED, only logs a warning and the host call is
                    // not dispatched.
                    if (lifecycle != null && (lifecycle as androidx.lifecycle.LifecycleRegistry).currentState.isAtLeast(
                            androidx.lifecycle.Lifecycle.State.CREATED
                        )
                    ) {
                        hostCall.dispatch()
                    } else {
                        Log.w("CarApp.Dispatch", "Lifecycle is not at least created when dispatching $hostCall")
                    }
                } catch (error: BundlerException) {
                    // Serialization failures are only logged with the caller's tag; nothing is
                    // rethrown.
                    Log.e("CarApp.Dispatch", "Serialization failure in " + tag!!, error)
                }

            }
            9-> {
                val callback = mFirst as IOnDoneCallback
                val callName = mSecond as String
                val hostCall = mThird as RemoteUtils.HostCall
                // The value from dispatch() is reported as a success. A RuntimeException is
                // reported as a failure and then rethrown wrapped; a serialization failure is only
                // reported.
                try {
                    RemoteUtils.sendSuccessResponseToHost(callback, callName, hostCall.dispatch())
                } catch (error: RuntimeException) {
                    RemoteUtils.sendFailureResponseToHost(callback, callName, error)
                    throw RuntimeException(error)
                } catch (error: BundlerException) {
                    RemoteUtils.sendFailureResponseToHost(callback, callName, error)
                }
            }
            10-> {
                val container = mFirst as ViewGroup
                val view = mSecond as View?
                val fragmentHolder = mThird as androidx.fragment.app.d_2
                // The view transition is ended before the effect is completed. This lets the
                // container finish detaching the view, removing it if it was already taken out,
                // before completeEffect is called for this holder.
                container.endViewTransition(view)
                fragmentHolder.effect.operation.completeEffect(fragmentHolder)
            }

            11->{
                val inFragmentHolder = mFirst as C0_2
                val outFragmentHolder = mSecond as C0_2
                val transition = mThird as androidx.fragment.app.m_2
                val inFragment = inFragmentHolder.fragment;
                val outFragment = outFragmentHolder.fragment;
                val isPop = transition.isPop;
                // On a pop, the enter-transition callback is read from the outgoing holder's
                // fragment; otherwise it is read from the incoming one.
                if (isPop) {
                    outFragment.getEnterTransitionCallback();
                } else {
                    inFragment.getEnterTransitionCallback();
                }
            }

            // Codes 12 to 15 forward their three arguments, in order, to static helpers. For 13 to
            // 15, mFirst is the controller instance and mSecond is the region or pack id string.
            12 -> LifecycleMonitorAndroid.d(
                mFirst as Map.Entry<*, *>,
                mSecond as LifecycleMonitoringState,
                mThird as String
            )

            13 -> OfflineController.i(mFirst as OfflineController, mSecond as String, mThird as StylePackLoadProgress)

            14 -> TileStoreController.r(mFirst as TileStoreController, mSecond as String, mThird as TileRegionLoadProgress)

            15 -> TileStoreController.s(mFirst as TileStoreController, mSecond as String, mThird as TileRegionEstimateProgress)

            16 -> {
                val ttsPlugin = mFirst as FlutterTtsPlugin
                val method = mSecond as String
                val arguments = mThird
                // If the plugin's x channel is null, the call is dropped silently and no error is
                // reported.
                ttsPlugin.x?.invokeMethod(method, arguments)
            }

            17 ->{
                val result = mFirst as MethodChannel.Result?
                if (result != null) {
                    // Sends an error with mSecond as the code, mThird as the message and no
                    // details. When the result is null, nothing is sent.
                    result.error(mSecond as String, mThird as String?, null)
                }
            }

            18 -> {
                // Starts a focus-and-metering run. The run builds AF, AE and AWB rectangles, fails
                // any run still pending, cancels its timers, stores the new regions, and may
                // trigger AF. It then registers a result callback and schedules a 5000 ms timeout
                // plus an optional auto-cancel. If d is false, the request is rejected before any
                // state changes.
                val meteringControl = mFirst as b0_2
                val completer = mSecond as CallbackToFutureAdapter.Completer<Any?>
                val action = mThird as q4.m_2
                if (!meteringControl.d) {
                    completer.setException(X_2("Camera is not active."))
                    return
                }
                val sensorRect: Rect = (meteringControl.a.i_2.f as A0_2).getCropSensorRegion()
                // The aspect ratio passed to b is e when set, otherwise the crop region's width
                // over height; for example, a 4000×3000 crop gives 4000/3000.
                val defaultViewportAspectRatio: Rational = if (meteringControl.e != null) {
                    meteringControl.e
                } else {
                    val cropRect: Rect = (meteringControl.a.i_2.f as A0_2).getCropSensorRegion()
                    Rational(cropRect.width(), cropRect.height())
                }
                // Each b call receives the action's points for one kind, the camera's maximum
                // region count for that kind (0 when the characteristic is absent), the ratio, the
                // sensor crop and a distinct last argument: 1, 2 or 4.
                val afRectangles = meteringControl.b(
                    action.b as List<*>,
                    (meteringControl.a.e.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) as Int?) ?: 0,
                    defaultViewportAspectRatio,
                    sensorRect,
                    1
                ) as List<MeteringRectangle>
                val aeRectangles = meteringControl.b(
                    action.c as List<*>,
                    (meteringControl.a.e.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE) as Int?) ?: 0,
                    defaultViewportAspectRatio,
                    sensorRect,
                    2
                ) as List<MeteringRectangle>
                val awbRectangles = meteringControl.b(
                    action.d as List<*>,
                    (meteringControl.a.e.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB) as Int?) ?: 0,
                    defaultViewportAspectRatio,
                    sensorRect,
                    4
                ) as List<MeteringRectangle>
                // The rejection happens before any field or callback is touched, so a run already
                // in progress stays intact.
                if (afRectangles.isEmpty() && aeRectangles.isEmpty() && awbRectangles.isEmpty()) {
                    completer.setException(IllegalArgumentException("None of the specified AF/AE/AWB MeteringPoints is supported on this camera."))
                    return
                }

                (meteringControl.a.b.b as HashSet<Any?>).remove(meteringControl.n)
                // A completer left pending by an earlier run is failed and cleared here, so it
                // cannot be completed twice. The new completer is stored only after this.
                val previousCompleter = meteringControl.r_3
                if (previousCompleter != null) {
                    previousCompleter.setException(X_2("Cancelled by another startFocusAndMetering()"))
                    meteringControl.r_3 = null
                }
                (meteringControl.a.b.b as HashSet<Any?>).remove(null)
                // cancel(true) may interrupt the task if it is already running. Clearing i lets
                // later checks see that no auto-cancel is pending.
                val autoCancelFuture = meteringControl.i
                if (autoCancelFuture != null) {
                    autoCancelFuture.cancel(true)
                    meteringControl.i = null
                }

                meteringControl.r_3 = completer
                val afMeteringRegion: Array<MeteringRectangle> = afRectangles.toTypedArray()
                val aeMeteringRegion: Array<MeteringRectangle> = aeRectangles.toTypedArray()
                val awbMeteringRegion: Array<MeteringRectangle> = awbRectangles.toTypedArray()

                val scheduler = meteringControl.c
                val cameraControl = meteringControl.a
                (cameraControl.b.b as HashSet<Any?>).remove(meteringControl.n)
                val pendingAutoCancel = meteringControl.i
                if (pendingAutoCancel != null) {
                    pendingAutoCancel.cancel(true)
                    meteringControl.i = null
                }
                val pendingTimeout = meteringControl.j
                if (pendingTimeout != null) {
                    pendingTimeout.cancel(true)
                    meteringControl.j = null
                }

                // o, p and q hold the new regions, and they are written before x() is called in
                // either branch below.
                meteringControl.o = afMeteringRegion
                meteringControl.p = aeMeteringRegion
                meteringControl.q = awbMeteringRegion

                val sessionUpdateId: Long
                // With AF regions, g is set true and l false. If d is still true, a single request
                // is sent through w with CONTROL_AF_TRIGGER set to 1, which is START in Camera2,
                // and CONTROL_AE_MODE set from s.m_2.p under HIGH_PRIORITY_REQUIRED.
                if (afMeteringRegion.size > 0) {
                    meteringControl.g = true
                    meteringControl.l = false
                    sessionUpdateId = cameraControl.x()
                    if (meteringControl.d) {
                        val afTriggerRequest = Q_2()
                        afTriggerRequest.w = meteringControl.m
                        afTriggerRequest.x = true

                        val afTriggerOptions = o0.c()

                        afTriggerOptions.o(r.a_2.F(CaptureRequest.CONTROL_AF_TRIGGER), 1)
                        afTriggerOptions.l(
                            r.a_2.F(CaptureRequest.CONTROL_AE_MODE),
                            T_2.HIGH_PRIORITY_REQUIRED,
                            s.m_2.p(
                                meteringControl.a.e,
                                1
                            )
                        )
                        afTriggerRequest.e(
                            r.a_2(13,
                                s0_2.b(afTriggerOptions)
                            )
                        )
                        afTriggerRequest.d(a0_2())
                        meteringControl.a.w(Collections.singletonList(afTriggerRequest.g()))
                    }
                } else {
                    // Without AF regions no trigger is sent; g is false and l is true, and the
                    // session id still comes from x().
                    meteringControl.g = false
                    meteringControl.l = true
                    sessionUpdateId = cameraControl.x()
                }

                // h is reset before the new callback is built, so counting for this run starts
                // from zero.
                meteringControl.h = 0
                val isAfAutoModeOnCapture: Boolean = cameraControl.q(1) == 1
                // Y_2 receives the control object, whether q(1) returned 1, and the id from x().
                // It is stored in n so that the next run can remove it from the same set.
                val callback = Y_2(
                    meteringControl,
                    isAfAutoModeOnCapture,
                    sessionUpdateId
                )
                meteringControl.n = callback
                cameraControl.l(callback)
                // Each run takes a fresh id from k; for example, k = 4 gives 5. Both Z_2 tasks
                // carry that id, with 0 for the timeout and 1 for the auto-cancel.
                val timeoutId: Long = meteringControl.k + 1L
                meteringControl.k = timeoutId
                meteringControl.j = scheduler.schedule(
                    Z_2(meteringControl, timeoutId, 0),
                    5000L, TimeUnit.MILLISECONDS
                )
                val autoCancelDurationMs: Long = action.a
                // An auto-cancel is scheduled only for a positive action.a. Zero or a negative
                // value leaves i null, so only the 5000 ms timeout remains.
                if (autoCancelDurationMs > 0L) {
                    meteringControl.i = scheduler.schedule(
                        Z_2(meteringControl, timeoutId, 1),
                        autoCancelDurationMs,
                        TimeUnit.MILLISECONDS
                    )
                }
            }

            19 -> {
                val cameraCallback = mFirst as t.f_2
                val session = mSecond as CameraCaptureSession
                val surface = mThird as Surface
                // Forwards the prepared-surface event, with the same session and surface, to the
                // callback held in a.
                cameraCallback.a.onSurfacePrepared(session, surface)
            }

            else -> {
                // Reached for any code other than 0–19. It logs the listener and monitor, then
                // removes the first element of b equal to the request; the removal does nothing if
                // that element is absent.
                val requestMonitor = mFirst as E.h_2
                val requestListener = mSecond as s.k_2?
                val request = mThird as s2.a_2?
                Log.d("RequestMonitor", "RequestListener $requestListener done $requestMonitor")
                (requestMonitor.b as MutableList<Any?>).remove(request)
            }
        }


    }

}
