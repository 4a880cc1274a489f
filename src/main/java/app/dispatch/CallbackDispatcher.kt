/*
 * Bundles several unrelated callback entry points (camera capture-session opening, car-host
 * responses, future bridging, location-settings failures and map snapshot or feature results) into
 * one class that stores three untyped values and a mode. Each override casts primary, secondary
 * and tertiary to the types it needs. Only call() and run() read mode to pick a branch. The others
 * ignore it and assume the creator filled the three fields with matching objects, so a mismatched
 * construction fails with a ClassCastException only when that callback fires.
 */
package app.dispatch

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.IntentSender
import android.graphics.Bitmap
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.InputConfiguration
import android.os.Build
import android.util.ArrayMap
import android.util.Log
import android.view.Surface
import androidx.car.app.FailureResponse
import androidx.car.app.IOnDoneCallback
import androidx.car.app.serialization.Bundleable
import androidx.car.app.serialization.BundlerException
import androidx.car.app.utils.RemoteUtils
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.util.Preconditions
import api.ResolvableException
import api.ServiceException
import async.CallbackListener
import async.ImmediateResult
import async.MessageField
import bridge.CaptureRequests
import app.bridge.CameraLogger
import app.camera.FourArgDispatchRunnable
import app.util.AppUtils
import app.task.TaskDispatcher
import app.calsazo.car.RouteSnapshotRequest
import com.google.android.gms.common.api.Status
import com.mapbox.bindgen.Expected
import com.mapbox.maps.FeatureStateOperationCallback
import com.mapbox.maps.QueryRenderedFeaturesCallback
import com.mapbox.maps.SnapshotCompleteCallback
import com.mapbox.maps.SnapshotOverlayCallback
import com.mapbox.maps.SnapshotResultCallback
import com.mapbox.maps.Snapshotter
import com.mapbox.maps.StylePackCallback
import com.mapbox.maps.mapbox_maps.MapInterfaceController
import com.mapbox.maps.mapbox_maps.offline.OfflineController
import com.mapbox.maps.mapbox_maps.pigeons.FeaturesetDescriptor
import com.mapbox.maps.mapbox_maps.pigeons.FeaturesetFeatureId
import com.mapbox.maps.plugin.annotation.AnnotationManagerImpl
import compat.InputConfigurationWrapper
import compat.OutputConfigurationWrapper
import compat.SessionSetup
import config.SessionOptions
import errors.ErrorCallback
import errors.ErrorCode
import com.google.common.util.concurrent.ListenableFuture
import kotlin.jvm.internal.Ref
import listeners.EqualityHelper
import location.LocationUpdater
import options.OptionsWrapper
import results.PendingResult
import session.CaptureSession
import session.CompositeStateCallback
import session.SessionOpener
import session.SessionState
import session.SessionStateCallback
import session.SessionStateListener
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor

class CallbackDispatcher(
    @JvmField val primary: Any?,
    @JvmField val secondary: Any?,
    @JvmField val tertiary: Any?,
    @JvmField val mode: Int
) : CallbackToFutureAdapter.Resolver<Any?>, SnapshotResultCallback, RemoteUtils.RemoteCall<Any?>, SnapshotCompleteCallback,
    FeatureStateOperationCallback, StylePackCallback, QueryRenderedFeaturesCallback, EqualityHelper, MessageField {

    /**
     * Opens a capture session from the surfaces in output, using session as primary, the session
     * config as secondary and the camera device as tertiary. The returned result is already failed
     * when the state forbids opening or when building the request throws.
     */
    override fun apply(output: Any?): PendingResult {
        val session = primary as CaptureSession
        val sessionConfig = secondary as SessionConfig
        val cameraDevice = tertiary as CameraDevice
        val list = output as List<*>
        // All state checks and mutations happen under session.lock. The returns inside this inline
        // block leave apply itself, so the opener is called while the lock is held.
        val result = synchronized(session.lock) {
            // Opening is refused in the states with ordinals 0, 2 and 7 and only proceeds in ordinal 3.
            val ordinal = session.state.ordinal
            if (ordinal == 0 || ordinal == 7 || ordinal == 2) {
                val message = "openCaptureSession() should not be possible in state: " + session.state
                val error = IllegalStateException(message)
                return ImmediateResult(1, error)
            }
            if (ordinal == 3) {
                // Rebuilds the surface map by position: deferrable surfaces [d0, d1] and output
                // [s0, s1] give d0→s0 and d1→s1. Output must hold at least one surface per
                // configured deferrable surface, in the same order.
                session.configuredSurfaceMap.clear()
                for (i in 0 until list.size) {
                    session.configuredSurfaceMap.put(
                        session.configuredDeferrableSurfaces.get(i) as SurfaceHandle,
                        list.get(i) as Surface
                    )
                }
                // The state moves to OPENING before any configuration is built, so a later failure
                // return leaves the session in that state.
                session.setState(SessionState.OPENING)
                CameraLogger.debug("CaptureSession", "Opening capture session.")
                val stateCallback = session.stateCallback
                val sessionStateCallbacks = sessionConfig.sessionStateCallbacks
                val callbacks = Arrays.asList(
                    *arrayOf<SessionStateCallback>(stateCallback, CompositeStateCallback(sessionStateCallbacks, 1))
                )
                // Nests the session's own state callback and the config's callbacks into one
                // composite, which is handed to the opener below.
                val combinedCallback = CompositeStateCallback(callbacks, 2)
                val defaultSessionOption = SessionOptions.defaultOption
                val captureConfig = sessionConfig.repeatingCaptureConfig
                val implementationOptions = captureConfig.implementationOptions
                val optionsWrapper: OptionsWrapper = SessionOptions(13, implementationOptions)
                val surfaces: MutableSet<Any?> = HashSet()
                MutableOptionSet.create()
                val captureCallbacks = ArrayList<Any?>()
                MutableTagBundle.create()
                surfaces.addAll(captureConfig.surfaces)
                val optionsCopy = MutableOptionSet.copyOf(captureConfig.implementationOptions)
                val templateType = captureConfig.templateType
                captureCallbacks.addAll(captureConfig.cameraCaptureCallbacks)
                val useRepeatingSurface = captureConfig.useRepeatingSurface
                val tagBundle = captureConfig.tagBundle
                // Copies the tag entries into a new map so later edits to mutableTags do not touch
                // the config's own tag map. The values themselves are shared.
                val tagEntries = ArrayMap<String, Any?>()
                for (key in tagBundle.tagMap.keys as Set<String>) {
                    tagEntries.put(key, tagBundle.tagMap.get(key))
                }
                val mutableTags: TagBundle = MutableTagBundle(tagEntries)
                // Stays empty unless output reuse is enabled and the device runs API level 35 or
                // higher, so that in every other case each output config gets a freshly created
                // configuration below.
                var groupedOutputs: Map<Any?, Any?> = HashMap()
                if (session.reuseOutputConfigs && Build.VERSION.SDK_INT >= 35) {
                    groupedOutputs = CaptureSession.createGroupedOutputConfigurations(
                        CaptureSession.toOutputList(sessionConfig.outputConfigs),
                        session.configuredSurfaceMap
                    )
                }
                val outputConfigurations = ArrayList<Any?>()
                // Reads the physical camera id from the repeating config's options, defaulting to
                // null when the option is absent.
                val physicalCameraId = (optionsWrapper.options as OptionSource)
                    .retrieveOption(SessionOptions.physicalCameraIdOption, null) as String?
                for (outputConfig in sessionConfig.outputConfigs as ArrayList<OutputConfig>) {
                    var outputConfiguration: OutputConfigurationWrapper?
                    if (session.reuseOutputConfigs && Build.VERSION.SDK_INT >= 35) {
                        outputConfiguration = groupedOutputs.get(outputConfig) as OutputConfigurationWrapper?
                    } else {
                        outputConfiguration = null
                    }
                    // Only freshly created configurations receive a stream use case from
                    // streamUseCaseMap. Grouped configurations taken from groupedOutputs are used
                    // as they are.
                    if (outputConfiguration == null) {
                        outputConfiguration = session.createOutputConfiguration(
                            outputConfig,
                            session.configuredSurfaceMap,
                            physicalCameraId
                        )
                        if (session.streamUseCaseMap.containsKey(outputConfig.surface)) {
                            val longValue = session.streamUseCaseMap.get(outputConfig.surface) as Long
                            outputConfiguration.impl.setStreamUseCase(longValue)
                        }
                    }
                    outputConfigurations.add(outputConfiguration)
                }
                val outputList = CaptureSession.toOutputConfigurationList(outputConfigurations)
                val opener: SessionOpener = session.opener
                val sessionType = sessionConfig.sessionType
                // The opener's callback is set before the session is opened, so state changes from
                // that open are reported through the composite callback.
                opener.stateCallback = combinedCallback
                val executor = opener.executor
                val listener = SessionStateListener(1, opener)
                val sessionSetup = SessionSetup(sessionType, outputList, executor, listener)
                // An input configuration is attached only when the repeating template type is 5
                // and the config actually supplies one. Otherwise the session is set up without
                // input.
                if (sessionConfig.repeatingCaptureConfig.templateType == 5) {
                    val inputConfiguration: InputConfiguration? = sessionConfig.inputConfiguration
                    if (inputConfiguration != null) {
                        val inputConfigurationWrapper = InputConfigurationWrapper.wrap(inputConfiguration)
                        sessionSetup.impl.setInputConfiguration(inputConfigurationWrapper)
                    }
                }
                // Session parameters come from a rebuilt copy of the repeating capture config. A
                // null request simply leaves the session parameters unset.
                try {
                    val defaultCaptureOption = CaptureConfig.defaultOption
                    val surfaceList = ArrayList<Any?>(surfaces)
                    val options = OptionSet.from(optionsCopy)
                    val callbackList = ArrayList<Any?>(captureCallbacks)
                    val emptyTags = TagBundle.emptyBundle
                    val tagCopy = ArrayMap<String, Any?>()
                    for (key in mutableTags.tagMap.keys as Set<String>) {
                        tagCopy.put(key, mutableTags.tagMap.get(key))
                    }
                    val frozenTags = TagBundle(tagCopy)
                    val request: CaptureRequest? = CaptureRequests.build(
                        CaptureConfig(surfaceList, options, templateType, callbackList, useRepeatingSurface, frozenTags, null),
                        cameraDevice,
                        session.requestSettings
                    )
                    if (request != null) {
                        sessionSetup.impl.setSessionParameters(request)
                    }
                } catch (accessException: CameraAccessException) {
                    // A camera access failure while building the request is returned as a failed
                    // result instead of being thrown to the caller.
                    return ImmediateResult(1, accessException)
                }
                return session.opener.openCaptureSession(cameraDevice, sessionSetup, session.configuredDeferrableSurfaces)
            }
            // Any ordinal other than 0, 2, 3 and 7 ends here. It yields a CancellationException,
            // whereas the refused states give an IllegalStateException.
            val message = "openCaptureSession() not execute in state: " + session.state
            val error = CancellationException(message)
            ImmediateResult(1, error)
        }
        return result
    }

    /**
     * Sends one outcome to a car-host IOnDoneCallback. Mode 2 reports success with secondary as
     * the response. Any other mode reports failure with secondary as the exception.
     */
    override fun call(): Any? {
        when (mode) {
            2 -> {
                val callback = primary as IOnDoneCallback
                val callName = tertiary as String
                val response = secondary
                try {
                    // A null response is sent as a null bundle. Only a non-null response is
                    // serialized through Bundleable.
                    callback.onSuccess(if (response == null) null else Bundleable.create(response))
                } catch (serializationError: BundlerException) {
                    // On success, a serialization failure is reported as a failure. In the
                    // failure branch it is only logged.
                    RemoteUtils.sendFailureResponseToHost(callback, callName, serializationError)
                }
                return null
            }
            else -> {
                // In the failure branch the call name may be null. It is then logged as the text
                // "null".
                val callback = primary as IOnDoneCallback
                val exception = secondary as Exception
                val callName = tertiary as String?
                try {
                    val response = FailureResponse(exception)
                    callback.onFailure(Bundleable.create(response))
                } catch (serializationError: BundlerException) {
                    Log.e("CarApp.Dispatch", "Serialization failure in " + callName, serializationError)
                }
                return null
            }
        }
    }

    /**
     * Bridges the future in primary to the completer, running both directions on the executor in
     * secondary. The returned string only serves as a debug label for the adapter's future, for
     * example "surfaceList[null]" when tertiary is null.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any {
        val future = primary as ListenableFuture<*>
        val executor = secondary as Executor
        val surfaces = tertiary as Collection<*>?
        val cancelTask = TaskDispatcher(6, future)
        // Cancelling the completer's future cancels the source future.
        completer.addCancellationListener(cancelTask, executor)
        val forwarder = CompleterForwarder(completer, 0)
        // The listener wraps the completer in CompleterForwarder and runs on the same executor as
        // the cancellation listener.
        future.addListener(CallbackListener(0, future, forwarder), executor)
        return "surfaceList[" + surfaces + "]"
    }

    /**
     * Handles a failed location-settings check. It tries an in-app resolution when possible,
     * restarts updates on one specific status, and otherwise reports locationServicesDisabled.
     */
    override fun onLocationSettingsFailure(e: Exception) {
        val locationUpdater = primary as LocationUpdater
        val activity = secondary as Activity?
        val errorCallback = tertiary as ErrorCallback
        if (e is ResolvableException) {
            // Without an activity there is nothing to launch a resolution from, so the error is
            // reported at once.
            if (activity == null) {
                errorCallback.onError(ErrorCode.locationServicesDisabled)
                return
            }
            val status: Status = e.status
            // Only status code 6 triggers a resolution attempt. Any other status code on a
            // resolvable exception falls through to the error at the end of this branch.
            if (status.statusCode == 6) {
                try {
                    val requestCode = locationUpdater.activityRequestCode
                    val resolution: PendingIntent? = status.resolution
                    // A missing resolution returns without calling errorCallback, so the caller
                    // hears nothing in this case.
                    if (resolution == null) {
                        return
                    }
                    Preconditions.checkNotNull(resolution)
                    // The activity receives the outcome with locationUpdater.activityRequestCode,
                    // so its result handling must match that code.
                    activity.startIntentSenderForResult(resolution.intentSender, requestCode, null, 0, 0, 0)
                    return
                } catch (sendError: IntentSender.SendIntentException) {
                    errorCallback.onError(ErrorCode.locationServicesDisabled)
                    return
                }
            }
            errorCallback.onError(ErrorCode.locationServicesDisabled)
            return
        }
        // A non-resolvable exception is cast to ServiceException. Status 8502 restarts updates
        // with the updater's existing options instead of reporting an error.
        if ((e as ServiceException).status.statusCode == 8502) {
            locationUpdater.startUpdates(locationUpdater.locationOptions)
            return
        }
        errorCallback.onError(ErrorCode.locationServicesDisabled)
    }

    /**
     * Handles a route-preview snapshot.
     */
    override fun onSnapshotResult(bitmap: Bitmap?, errorMessage: String?) {
        val snapshotter = primary as Snapshotter?
        val context = secondary as Context?
        val request = tertiary as RouteSnapshotRequest?
        if (bitmap == null) {
            // A null bitmap is only logged. The result is still posted, so the runnable also
            // receives a null bitmap and must cope with it.
            Log.w("DemoAuto", "Route preview failed: " + errorMessage)
        }
        // Posting to the main handler moves the follow-up work onto the main thread, whatever
        // thread delivered the snapshot.
        AppUtils.getMainHandler().post(FourArgDispatchRunnable(snapshotter, context, request, bitmap, 2))
    }

    /**
     * Forwards an Expected result, unchanged, to a static handler chosen by mode, along with the
     * three stored values cast for that handler.
     */
    override fun run(expected: Expected<*, *>) {
        when (mode) {
            4 -> {
                Snapshotter.b(
                    primary as Snapshotter?,
                    secondary as SnapshotResultCallback?,
                    tertiary as SnapshotOverlayCallback?,
                    expected
                )
                return
            }
            5 -> {
                MapInterfaceController.i(
                    primary as ((Any?) -> Any?)?,
                    secondary as FeaturesetDescriptor?,
                    tertiary as FeaturesetFeatureId?,
                    expected
                )
                return
            }
            // The argument order here differs from the other branches: secondary comes first and
            // primary goes third.
            6 -> {
                val offlineController = primary as OfflineController?
                OfflineController.l(secondary as ((Any?) -> Any?)?, expected, offlineController, tertiary as String?)
                return
            }
            else -> {
                // Any mode other than 4, 5 and 6 lands here, including mode 2, which call() uses
                // for its success branch.
                AnnotationManagerImpl.a(
                    primary as AnnotationManagerImpl?,
                    secondary as CountDownLatch?,
                    tertiary as Ref.ObjectRef<*>?,
                    expected
                )
                return
            }
        }
    }
}
