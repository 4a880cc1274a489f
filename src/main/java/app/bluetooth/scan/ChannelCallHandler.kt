/*
 * Routes Flutter method-channel calls to Android or camera work, choosing the command set from the
 * channel number fixed at construction. Channel 0 answers window-security and root-check requests
 * directly on the calling thread. Any other channel either answers at once (state snapshot, GPX
 * file listing and deletion, permission check) or posts a task to CameraController.workerHandler.
 * In the posting case it replies success right after posting, so that reply only confirms the task
 * was queued. cerca never replies here: it hands its result to ScanResultHandler. permessi, when
 * permissions are missing, parks its result on the activity until the permission request finishes.
 */
package app.bluetooth.scan

import app.camera.AutoRecordPrefRunnable
import app.camera.CameraController
import app.camera.GpxRecorder
import app.camera.CameraTask
import app.camera.GpxFileComparator
import app.camera.GpxFileFilter
import app.camera.ScanTimeoutTask
import app.camera.WorkModeRunnable

import android.content.pm.PackageManager
import android.os.Build
import android.view.WindowManager

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import it.calsazo.app.MainActivity

import java.io.File

/** method channel 명령 → 카메라 작업 매핑. [channel] 0은 Android 명령, 그 외는 카메라 명령. */
class ChannelCallHandler (private val activity: MainActivity, private val channel: Int) : MethodChannel.MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (channel) {
            0 -> when (call.method) {
                // ── Android 명령 ──
                "setSecure" -> {
                    // A missing or non-Boolean argument counts as true, so the secure flag is
                    // cleared only when false is sent explicitly.
                    val enabled = call.arguments as? Boolean ?: true
                    if (enabled)
                        activity.window.setFlags(
                            WindowManager.LayoutParams.FLAG_SECURE,
                            WindowManager.LayoutParams.FLAG_SECURE
                        )
                    else activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                    result.success(null)
                }
                "isRooted" -> {
                    val tags = Build.TAGS
                    // rooted starts true and only the package check can lower it; a build whose
                    // tags contain test-keys skips every other check and reports true.
                    var rooted = true
                    if (tags == null || !tags.contains("test-keys")) {
                        val suPaths = arrayOf(
                            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su",
                            "/system/bin/.ext/.su", "/system/usr/we-need-root/su", "/data/local/xbin/su",
                            "/data/local/bin/su", "/data/local/su", "/su/bin/su",
                            "/system/app/Superuser.apk",
                        )
                        // A path that throws SecurityException counts as absent. Finding any one
                        // path leaves rooted at true and skips the package lookup entirely.
                        val suFound = suPaths.any { path ->
                            try {
                                File(path).exists()
                            } catch (e: SecurityException) {
                                false
                            }
                        }
                        if (!suFound) {
                            val rootPackages = arrayOf(
                                "com.topjohnwu.magisk", "eu.chainfire.supersu",
                                "com.koushikdutta.superuser", "com.noshufou.android.su",
                                "de.robv.android.xposed.installer",
                            )
                            val packageManager = activity.packageManager
                            // getPackageInfo throws NameNotFoundException for a package that is
                            // not installed, so true means at least one listed package exists;
                            // with no su file and none of these packages the answer is false.
                            rooted = rootPackages.any { packageName ->
                                try {
                                    packageManager.getPackageInfo(packageName, 0)
                                    true
                                } catch (e: PackageManager.NameNotFoundException) {
                                    false
                                }
                            }
                        }
                    }
                    result.success(rooted)
                }
                else -> result.notImplemented()
            }
            else -> when (call.method) {
                // ── 기기 수명 ──
                "cerca" -> {
                    // Any numeric type sent from Dart is accepted and widened to Long; a missing
                    // value gives 8000 ms.
                    val durataMs = call.argument<Number>("durataMs")?.toLong() ?: 8000L
                    // No reply is sent in this branch; result is passed into ScanResultHandler
                    // together with the posted task instead.
                    val onResult = ScanResultHandler(0, result)
                    CameraController.workerHandler.post(ScanTimeoutTask(durataMs, onResult))
                }
                "scegli" -> {
                    // A missing indirizzo ends the call with a bad_args error before anything is
                    // posted; nome may be null.
                    val indirizzo = call.argument<String>("indirizzo")
                        ?: return result.error("bad_args", "indirizzo", null)
                    CameraController.workerHandler.post(DeferredAction(1, indirizzo, call.argument<String>("nome")))
                    result.success(null)
                }
                "collega" -> { CameraController.workerHandler.post(CameraTask(8)); result.success(null) }
                "scollega" -> { CameraController.workerHandler.post(CameraTask(12)); result.success(null) }
                "gpxVideo" -> {
                    // Stays an empty list when there is no app context or the gpx-video folder
                    // cannot be listed, since listFiles returns null for a missing directory.
                    var files: Any = emptyList<Map<String, Any>>()
                    val context = GpxRecorder.appContext
                    if (context != null) {
                        val found = File(context.filesDir, "gpx-video").listFiles(GpxFileFilter(0))
                        if (found != null) {
                            // Each entry maps one file to nome (name without its last extension),
                            // percorso, byte size and inizioMs, in the order given by
                            // GpxFileComparator(0).
                            files = found.sortedWith(GpxFileComparator(0)).map { file ->
                                mapOf(
                                    "nome" to file.name.substringBeforeLast("."),
                                    "percorso" to file.absolutePath,
                                    "byte" to file.length(),
                                    // 파일 이름의 시각, 없으면 수정 시각
                                    "inizioMs" to (try {
                                        // Only the insta360- prefix and .gpx suffix are stripped
                                        // before parsing, so a name of any other shape fails to
                                        // parse and takes the fallback.
                                        GpxRecorder.dateFormat("yyyyMMdd-HHmmss", true)
                                            .parse(file.name.removePrefix("insta360-").removeSuffix(".gpx"))
                                            ?.time
                                    } catch (e: Exception) {
                                        null
                                    } ?: file.lastModified()),
                                )
                            }
                        }
                    }
                    result.success(files)
                }
                "eliminaGpxVideo" -> {
                    // A missing path becomes an empty string; File("") has no parent, so the
                    // folder check fails and nothing is deleted.
                    val percorso = call.argument<String>("percorso").orEmpty()
                    var deleted = false
                    val context = GpxRecorder.appContext
                    if (context != null) {
                        // Canonical paths resolve .. segments and symlinks, so a path such as
                        // gpx-video/../x has filesDir as its canonical parent and is refused; only
                        // direct children of the folder match.
                        val file = File(percorso)
                        // gpx-video 폴더 안의 파일만 지운다
                        if (file.parentFile?.canonicalPath ==
                            File(context.filesDir, "gpx-video").canonicalPath
                        ) {
                            deleted = file.delete()
                        }
                    }
                    // false when there is no app context, the file lies outside the folder, or
                    // File.delete fails.
                    result.success(deleted)
                }
                "dimentica" -> { CameraController.workerHandler.post(CameraTask(14)); result.success(null) }
                "lascia" -> { CameraController.workerHandler.post(CameraTask(13)); result.success(null) }
                "stato" -> result.success(CameraController.state.toMap())
                "autoRec" -> {
                    // A missing or non-Boolean argument means true.
                    CameraController.workerHandler.post(AutoRecordPrefRunnable(call.arguments as? Boolean ?: true))
                    result.success(null)
                }
                "avvia" -> { CameraController.workerHandler.post(CameraTask(5)); result.success(null) }
                "ferma" -> { CameraController.workerHandler.post(CameraTask(6)); result.success(null) }
                "modo" -> {
                    val foto = call.argument<Boolean>("foto") ?: false
                    // sottoModo is required and any number is truncated to Int; foto defaults to
                    // false.
                    val sottoModo = call.argument<Number>("sottoModo")?.toInt()
                        ?: return result.error("bad_args", "sottoModo", null)
                    CameraController.workerHandler.post(WorkModeRunnable(sottoModo, foto))
                    result.success(null)
                }
                "foto" -> { CameraController.workerHandler.post(CameraTask(9)); result.success(null) }
                "permessi" -> {
                    // API 31 and later check the two Bluetooth runtime permissions; older versions
                    // check fine location instead.
                    val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        arrayOf("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT")
                    } else {
                        arrayOf("android.permission.ACCESS_FINE_LOCATION")
                    }
                    val missing = ArrayList<String>()
                    for (permission in permissions) {
                        if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                            missing.add(permission)
                        }
                    }
                    // When nothing is missing the call answers true immediately and no request is
                    // made.
                    if (missing.isEmpty()) {
                        result.success(true)
                        return
                    }
                    // 이전 요청이 남아 있으면 거부로 끝낸다
                    activity.pendingPermissionResult?.success(false)
                    // Only one pending result is kept on the activity; this one stays unanswered
                    // until the request with code 1201 completes and pendingPermissionResult is
                    // read.
                    activity.pendingPermissionResult = result
                    activity.requestPermissions(missing.toTypedArray(), 1201)
                }
                else -> result.notImplemented()
            }
        }
    }
}
