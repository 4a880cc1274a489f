/*
 * Turns each location fix into one GPX trkpt element and appends it to the writer of
 * GpxRecorder.activeTrack. Each point is flushed and counted as it is written. Fixes that arrive
 * while there is no active track are ignored. Elevation, speed, course and lean are each written
 * only when available. The extensions block is written only when at least one of speed, bearing or
 * lean is present.
 */
package app.camera

import android.location.Location
import android.location.LocationListener
import android.os.SystemClock
import android.util.Log
import app.calsazo.car.RecorderState
import app.calsazo.car.RideState
import java.util.Date
import java.util.Locale

/**
 * Scrive ogni posizione ricevuta come punto della traccia GPX della sessione corrente.
 */
@android.annotation.SuppressLint("MissingPermission")
@Suppress("DEPRECATION")
class GpxLocationListener : LocationListener {
    override fun onLocationChanged(loc: Location) {
        val track = GpxRecorder.activeTrack ?: return
        // Lean is included only while recording and if the last sample is
        // less than 2 seconds old.
        val sb = StringBuilder()
        // Locale.US keeps a dot as the decimal separator, so 45.1234567 cannot come out with a
        // comma under an Italian default locale. Seven decimals keep the coordinate at full fix
        // resolution.
        sb.append(String.format(Locale.US, "<trkpt lat=\"%.7f\" lon=\"%.7f\">", loc.latitude, loc.longitude))
        if (loc.hasAltitude()) sb.append(String.format(Locale.US, "<ele>%.1f</ele>", loc.altitude))
        // loc.time is epoch milliseconds and is formatted down to the millisecond.
        sb.append("<time>").append(GpxRecorder.dateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", false).format(
            Date(loc.time))).append("</time>")
        val leanSnap = RideState.snapshot
        // For example, a lean of -12.3 that was last updated 1500 ms ago while the state is
        // RECORDING gets written. If the update is 2500 ms old, or the state is not RECORDING,
        // leanForTp is null and no lean tag appears.
        val leanForTp = leanSnap.leanSignedDeg?.takeIf {
            leanSnap.fase == RecorderState.RECORDING &&
                SystemClock.elapsedRealtime() - RideState.lastUpdateMs < 2000
        }
        if (loc.hasSpeed() || loc.hasBearing() || leanForTp != null) {
            sb.append("<extensions>")
            if (loc.hasSpeed() || loc.hasBearing()) {
                sb.append("<gpxtpx:TrackPointExtension>")
                if (loc.hasSpeed()) sb.append(String.format(Locale.US, "<gpxtpx:speed>%.2f</gpxtpx:speed>", loc.speed))
                if (loc.hasBearing()) sb.append(String.format(Locale.US, "<gpxtpx:course>%.1f</gpxtpx:course>", loc.bearing))
                sb.append("</gpxtpx:TrackPointExtension>")
            }
            // Speed arrives in metres per second, and multiplying by 3.6 gives km/h, so 10 m/s is
            // written as 36.0.
            if (loc.hasSpeed()) sb.append(String.format(Locale.US, "<cm:speed_kmh>%.1f</cm:speed_kmh>", loc.speed * 3.6))
            if (leanForTp != null) {
                sb.append(String.format(Locale.US, "<cm:lean>%.1f</cm:lean>", leanForTp))
            }
            sb.append("</extensions>")
        }
        sb.append("</trkpt>\n")
        try {
            // Flushing after every point keeps already written points on disk even if the track is
            // never closed. pointCount increases only when both the write and the flush succeed.
            // On an exception the point is logged and lost.
            track.writer.write(sb.toString()); track.writer.flush(); track.pointCount++
        } catch (e: Exception) {
            Log.w("VeloraCamera", "Video GPX write: $e")
        }
    }
}
