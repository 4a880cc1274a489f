/*
 * Runs one of many small deferred actions: the integer opcode chosen at construction decides what
 * type the single payload is cast to and what is done with it. Most branches make one or two calls
 * on the payload, such as cancelling a future, completing a completer, closing a surface or
 * invoking a lambda. A few carry real logic: loading an emoji font into a repository and reporting
 * it to a callback, starting and finishing a GPX track file around video recording, dispatching
 * pause and stop lifecycle events, and recreating an activity. The payload must match its opcode,
 * or the cast throws ClassCastException, and opcode 1 and unknown opcodes return without doing
 * anything.
 */
package app.task

import app.calsazo.car.NavigationScreen
import app.calsazo.car.MapController
import app.bridge.PermissionUtils
import app.bridge.PostedRunnable
import app.bridge.TraceNames
import app.camera.ConnectionState
import app.camera.GpxFileComparator
import app.camera.GpxFileFilter
import app.camera.GpxLocationListener
import app.camera.GpxRecorder
import app.camera.GpxTrack
import app.device.CameraOpenRetry
import app.device.CameraState
import app.device.CameraStateCheck
import app.emoji.MetadataReader
import app.activity.DrawnReporter
import app.activity.OneShotRunner
import app.recreate.LifecycleCheckCallbacks
import app.recreate.RecreateHelper
import app.render.SurfaceEntry
import N.d_2 as TextureController
import app.repo.EmojiRepository
import app.runnables.DeferredRunnable
import app.session.SessionHolder
import app.sync.Entry
import app.sync.EntryKey
import app.sync.SyncRequest
import app.util.PendingAction
import O.e_2 as VideoController
import plugin.lambdas.NoArgLambda
import com.mapbox.maps.NativeMapImpl
import com.mapbox.maps.plugin.gestures.GesturesPluginImpl
import com.mapbox.maps.plugin.indoorselector.IndoorSelectorViewImpl
import com.mapbox.maps.plugin.scalebar.ScaleBarImpl
import com.mapbox.maps.renderer.FpsManager
import android.app.Activity
import android.location.LocationManager
import android.os.Build
import android.os.Looper
import android.os.SystemClock
import android.os.Trace
import android.util.Log
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.graphics.TypefaceCompat
import androidx.core.graphics.TypefaceCompatUtil
import androidx.lifecycle.Lifecycle
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformViewsController
import java.io.File
import java.util.Date
import java.util.concurrent.Future
import java.util.concurrent.ScheduledFuture

/** Runs one of several small deferred actions on [payload], picked by [opcode]. */
class TaskDispatcher(val opcode: Int, val payload: Any) : Runnable {

    /**
     * Used by opcode 17. prepare() runs before the registry and keys are read, and every lookup
     * and process call happens while holding registry.lock.
     */
    private fun cancelPending() {
        payload as SyncRequest
        payload.prepare()
        val registry = payload.registry
        val keys = payload.keys
        synchronized(registry.lock) {
            // only the requested keys, or every registered entry when none were given
            val iterator = (keys ?: registry.entries.keys).iterator()
            while (iterator.hasNext()) {
                // Every key, whether it comes from the request or from the registry, must be an
                // EntryKey or this cast throws.
                val key = iterator.next() as EntryKey
                // A requested key that is not registered is skipped, so process is only ever
                // handed an existing Entry rather than failing on a null cast.
                if (registry.entries.containsKey(key)) {
                    registry.process(registry.entries[key] as Entry)
                }
            }
        }
    }

    /**
     * Each branch returns on its own. Nothing falls through, and the payload is cast once at the
     * top of its branch.
     */
    override fun run() {
        when (opcode) {
            0 -> {
                payload as FontRequestLoader
                // A null callback means there is nobody to report to, so the font fetch is never
                // attempted.
                synchronized(payload.lock) {
                    if (payload.callback == null) {
                        return
                    }
                }

                // Every failure, including the non-OK result code thrown at the end of this block,
                // becomes e and is reported through onFailed. The success path returns from inside
                // the try and never reaches that code.
                val e: Throwable = try {
                    val result = payload.fetchFont()
                    val resultCode = result.resultCode
                    if (resultCode == 2) {
                        synchronized(payload.lock) {
                        }
                    }
                    // Only result code 0 builds a typeface. Any other code, for example 1, reaches
                    // the throw below with the message "fetchFonts result is not OK. (1)".
                    if (resultCode == 0) {
                        // Each beginSection has a matching endSection in a finally block, so the
                        // trace sections stay balanced on this thread even when a step throws.
                        Trace.beginSection(
                            "EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface"
                        )
                        val repository = try {
                            Trace.beginSection(TraceNames.sectionName("TypefaceCompat.createFromFontInfo"))
                            val typeface = try {
                                TypefaceCompat.createFromFontInfo(payload.context, null, arrayOf(result), 0)
                            } finally {
                                Trace.endSection()
                            }
                            // The font file is memory-mapped separately from the typeface. A null
                            // from either step throws and is reported as a failure.
                            val fontBuffer = TypefaceCompatUtil.mmap(payload.context, null, result.uri)
                            if (fontBuffer == null || typeface == null) {
                                throw RuntimeException("Unable to open file.")
                            }

                            try {
                                Trace.beginSection("EmojiCompat.MetadataRepo.create")
                                // The repository pairs the typeface with metadata read from the
                                // mapped buffer. This try expression's value becomes repository.
                                EmojiRepository(typeface,
                                    MetadataReader.read(fontBuffer))
                            } finally {
                                Trace.endSection()
                            }
                        } finally {
                            Trace.endSection()
                        }
                        // The callback is read again under the lock and called through ?., so if
                        // it became null during the fetch nothing is delivered, but cleanUp still
                        // runs.
                        synchronized(payload.lock) {
                            payload.callback?.onLoaded(repository)
                        }
                        payload.cleanUp()
                        return
                    }
                    throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                } catch (th: Throwable) {
                    th
                }

                // The failure is delivered the same way as success: under the lock, and only when
                // a callback is still set.
                synchronized(payload.lock) {
                    payload.callback?.onFailed(e)
                }
                payload.cleanUp()
                return
            }
            1 -> {
                // no work left for this opcode
                return
            }
            2 -> {
                payload as PendingAction
                payload.execute()
                return
            }
            3 -> {
                payload as app.camera.CameraState
                // registers is used as the recording flag. Together with GpxRecorder.activeTrack
                // it decides whether this run starts a track, stops one, or does nothing.
                val recording = payload.registers
                // A track starts only while recording over ConnectionState.PRONTA with no track
                // active. Recording in any other case does nothing, and stopping ends whatever
                // track is active.
                if (recording && payload.connection == ConnectionState.PRONTA && (GpxRecorder.activeTrack == null)) {
                    // Without an application context the start is skipped with no log.
                    val context = GpxRecorder.appContext
                    if (context != null) {
                        // The code treats 0 as granted. Any other value logs a warning and leaves
                        // no track started.
                        val perm = PermissionUtils.checkPermissionGranted(context, "android.permission.ACCESS_FINE_LOCATION")
                        if (perm != 0) {
                            Log.w("AcmeCamera", "No location permission: no GPX for this video")
                        } else {
                            val locationManager = context.getSystemService(LocationManager::class.java)
                            if (locationManager != null) {
                                // The directory is created on first use, and the result of mkdirs
                                // is not checked.
                                val dir = File(context.filesDir, "gpx-video").apply { mkdirs() }
                                // The name ends in a yyyyMMdd-HHmmss timestamp. The metadata time
                                // below uses a different pattern and false as the second argument.
                                val trackName = "insta360-" + GpxRecorder.dateFormat("yyyyMMdd-HHmmss", true).format(Date())
                                // The ".parziale" suffix marks a track still being written. The
                                // stop branch removes it only when the track is kept.
                                val file = File(dir, "$trackName.gpx.parziale")
                                // The writer stays open inside the GpxTrack, so the stop branch
                                // can write the closing tags and close it.
                                val writer = file.bufferedWriter()
                                // The header leaves trk and trkseg open. The stop branch appends
                                // "</trkseg></trk>" and "</gpx>" to finish the document.
                                writer.write(
                                    """<?xml version="1.0" encoding="UTF-8"?>
<gpx version="1.1" creator="Acme" xmlns="http://www.topografix.com/GPX/1/1"
     xmlns:gpxtpx="http://www.garmin.com/xmlschemas/TrackPointExtension/v2"
     xmlns:cm="https://maps.acme.example/gpx/extensions/v1">
<metadata><name>$trackName</name><time>${GpxRecorder.dateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", false).format(Date())}</time></metadata>
<trk><name>$trackName</name><trkseg>
"""
                                )
                                val listener = GpxLocationListener()
                                // The track becomes active before updates are requested. If the
                                // request throws, the track still stays active and a later stop
                                // closes its file.
                                GpxRecorder.activeTrack = GpxTrack(file, writer, listener)
                                try {
                                    // Uses the GPS provider with a 1000 ms minimum interval and a
                                    // 0 m minimum distance, and delivers callbacks on the main
                                    // looper.
                                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, listener, Looper.getMainLooper())
                                } catch (e: Exception) {
                                    Log.w("AcmeCamera", "GPS for the video's GPX: $e")
                                }
                                Log.i("AcmeCamera", "Video GPX started: ${file.name}")
                            }
                        }
                    }
                } else if (!recording) {
                    val track = GpxRecorder.activeTrack
                    if (track != null) {
                        val lastFile = payload.lastFile
                        val writer = track.writer
                        val file = track.file
                        // activeTrack is cleared first. A repeated stop then finds null and does
                        // nothing, and a later start can open a new track.
                        GpxRecorder.activeTrack = null
                        val context = GpxRecorder.appContext
                        if (context != null) {
                            val locationManager = context.getSystemService(LocationManager::class.java)
                            // Location updates to the track's listener are removed before the
                            // writer is closed.
                            locationManager?.removeUpdates(track.listener)
                        }
                        try {
                            // When lastFile is known, it is recorded as an XML comment between the
                            // closed trk and the closing gpx tag.
                            if (lastFile != null) writer.write("</trkseg></trk>\n<!-- $lastFile -->\n</gpx>\n")
                            else writer.write("</trkseg></trk>\n</gpx>\n")
                            writer.close()
                        } catch (e: Exception) {
                            Log.w("AcmeCamera", "Video GPX close: $e")
                        }
                        // For example, a track with 1 point is deleted, while one with 2 points is
                        // renamed and kept.
                        if (track.pointCount < 2) { // too few points to keep the track
                            file.delete()
                            Log.i("AcmeCamera", "Video GPX dropped: ${track.pointCount} points")
                        } else {
                            // For example, "name.gpx.parziale" becomes "name.gpx" in the same
                            // directory.
                            val final = File(file.parentFile, file.name.removeSuffix(".parziale"))
                            file.renameTo(final)
                            Log.i("AcmeCamera", "Video GPX saved: ${final.name}, ${track.pointCount} points")
                            // keep the first 50 files in sort order, delete the rest
                            val gpxDir = final.parentFile
                            if (gpxDir != null) {
                                // Only files accepted by GpxFileFilter(1) are counted, ordered by
                                // GpxFileComparator(1). With 53 of them, the last 3 in that order
                                // are deleted.
                                val old = gpxDir.listFiles(GpxFileFilter(1))
                                if (old != null) {
                                    for (obsolete in old.sortedWith(GpxFileComparator(1)).drop(50)) obsolete.delete()
                                }
                            }
                        }
                    }
                }
                return
            }
            4 -> {
                payload as CameraOpenRetry
                // A retry reopens the camera only in these two states. A retry that arrives in any
                // other state does nothing.
                if (payload.camera.state == CameraState.PENDING_OPEN ||
                    payload.camera.state == CameraState.OPENING_WITH_ERROR) {
                    payload.camera.openCamera(false)
                }
                return
            }
            5 -> {
                payload as CameraStateCheck
                // handleOpened runs only if the camera is still OPENED when this task finally
                // executes.
                if (payload.camera.state == CameraState.OPENED) {
                    payload.camera.handleOpened()
                }
                return
            }
            6 -> {
                payload as Future<*>
                // cancel(true) lets a running task be interrupted. On a future that has already
                // finished it has no effect.
                payload.cancel(true)
                return
            }

            7 -> {
                payload as NavigationScreen
                payload.updatePending = false
                // The time comes from uptimeMillis, so it is unaffected by wall-clock changes. The
                // pending flag is cleared before the template is invalidated.
                payload.lastUpdateTime = SystemClock.uptimeMillis()
                payload.invalidate()
                return
            }
            8 -> {
                payload as NoArgLambda
                payload.invoke()
                return
            }
            9 -> {
                payload as MapController
                // The retry flag is cleared first. A null nightMode leaves the style as it was.
                payload.styleRetryPending = false
                val nightMode = payload.nightMode
                if (nightMode != null) {
                    payload.setNightMode(nightMode)
                }
                return
            }
            10 -> {
                payload as ScheduledFuture<*>
                payload.cancel(true)
                return
            }
            11 -> {
                payload as CallbackToFutureAdapter.Completer<Any?>
                // Completes the adapter's future with null.
                payload.set(null)
                return
            }
            12 -> {
                payload as SurfaceEntry
                payload.close()
                return
            }

            13 -> {
                payload as TextureController
                payload.closeRequested = true
                payload.tryClose()
                return
            }

            14 -> {
                payload as SessionHolder
                // A null map means there is nothing to invalidate. Otherwise every entry currently
                // in the map is invalidated.
                val entries = payload.entries
                if (entries != null) {
                    for (entry in entries.values) {
                        entry.invalidate()
                    }
                }
                return
            }

            15 -> {
                payload as VideoController
                payload.closeRequested = true
                payload.tryClose()
                return
            }
            16 -> {
                payload as SessionHolder
                // Handled the same way as opcode 14: every entry in a non-null map is invalidated.
                val entries = payload.entries
                if (entries != null) {
                    for (entry in entries.values) {
                        entry.invalidate()
                    }
                }
                return
            }
            17 -> {
                // See cancelPending: the request's keys, or every registered key when none were
                // given, are processed under the registry lock.
                cancelPending()
                return
            }
            18 -> {
                payload as androidx.lifecycle.I_2

                val registry = payload.registry
                // ON_PAUSE is dispatched when resumedCounter is 0. ON_STOP needs startedCounter at
                // 0 and pauseSent already set, so it never precedes ON_PAUSE.
                if (payload.resumedCounter == 0) {
                    payload.pauseSent = true
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                if (payload.startedCounter == 0 && payload.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    // stopSent is set only after ON_STOP has been handed to the registry.
                    payload.stopSent = true
                }
                return
            }
            19 -> {
                payload as NativeMapImpl
                // Opcodes 19 to 23 hand the payload to a method of its own class and do nothing
                // else here.
                NativeMapImpl.a(payload)
                return
            }
            20 -> {
                payload as GesturesPluginImpl
                GesturesPluginImpl.a(payload)
                return
            }
            21 -> {
                payload as IndoorSelectorViewImpl
                IndoorSelectorViewImpl.f(payload)
                return
            }
            22 -> {
                payload as ScaleBarImpl
                payload.requestLayout()
                return
            }
            23 -> {
                payload as FpsManager
                FpsManager.a(payload)
                return
            }
            24 -> {
                payload as OneShotRunner
                // The pending runnable runs at most once per assignment. It is cleared only after
                // run() returns, so if it throws it stays set.
                val pending = payload.pending
                if (pending != null) {
                    pending.run()
                    payload.pending = null
                }
                return
            }
            25 -> {
                payload as DrawnReporter
                DrawnReporter.report(payload)
                return
            }
            26 -> {
                payload as MethodChannel.Result

                // Answers the channel call as not implemented.
                payload.notImplemented()
                return
            }
            27 -> {
                payload as PlatformViewsController

                PlatformViewsController.b(payload)
                return
            }
            28 -> {
                payload as Activity
                // A finishing activity is left alone, so neither path recreates it.
                if (!payload.isFinishing) {
                    val mainThreadHandler = RecreateHelper.mainThreadHandler
                    val updateEventListenersMethod = RecreateHelper.updateEventListenersMethod
                    val activity = payload
                    val sdk = Build.VERSION.SDK_INT
                    // From API 28 on, a plain recreate() is used and none of the helper's
                    // reflective fields are read.
                    if (sdk >= Build.VERSION_CODES.P) {
                        activity.recreate()
                        return
                    }

                    // below API 28, relaunch through the activity thread when its hooks were found;
                    // any failure falls back to a plain recreate()
                    if ((sdk != Build.VERSION_CODES.O && sdk != Build.VERSION_CODES.O_MR1 ||
                                updateEventListenersMethod != null) &&
                        (RecreateHelper.activityThread != null || RecreateHelper.performStopMethod != null)) {
                        try {
                            // Reads the token and results fields by reflection. If either is null,
                            // control falls through to the plain recreate() at the end.
                            val token = RecreateHelper.tokenField.get(activity)
                            val mResultsField = if (token != null) RecreateHelper.resultsField.get(activity) else null
                            if (token != null && mResultsField != null) {
                                val application = activity.application
                                // The lifecycle callback is registered before the relaunch call.
                                // The finally block always posts a runnable holding the
                                // application and this callback, even if that call throws.
                                val callback = LifecycleCheckCallbacks(activity)
                                application.registerActivityLifecycleCallbacks(callback)

                                // Posts a runnable holding the callback and token to the
                                // main-thread handler, ahead of the relaunch call.
                                mainThreadHandler.post(DeferredRunnable(8, callback, token))
                                // Only API 26 and 27 use the reflective method. Other versions
                                // below 28 that pass the check call recreate() with the callback
                                // registered.
                                val isUnstable = (sdk == Build.VERSION_CODES.O || sdk == Build.VERSION_CODES.O_MR1)

                                try {
                                    // The condition guarding this block ensures that
                                    // updateEventListenersMethod is non-null on API 26 and 27, so
                                    // this invoke has a method to call.
                                    if (isUnstable) {
                                        updateEventListenersMethod.invoke(mResultsField,
                                            token,
                                            null,
                                            null,
                                            0,
                                            false,
                                            null,
                                            null,
                                            false,
                                            false
                                        )
                                    } else {
                                        activity.recreate()
                                    }
                                } finally {
                                    mainThreadHandler.post(PostedRunnable(8, application, callback))
                                }
                                // Returning here skips the fallback, so the activity is relaunched
                                // only once.
                                return
                            }
                        } catch (th: Throwable) {
                            // handled by the plain recreate() below
                        }
                    }
                    // Reached when the reflective hooks are missing, when a field reads null, or
                    // when any Throwable is thrown above.
                    payload.recreate()
                }

                return
            }

            else -> {
                // no work left for this opcode
                return
            }
        }
    }
}
