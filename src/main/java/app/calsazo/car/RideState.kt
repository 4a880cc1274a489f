package app.calsazo.car

import android.os.SystemClock
import androidx.lifecycle.MutableLiveData

/**
 * Snapshot condiviso UI↔service.
 */
object RideState {
    /**
     * Volatile because publish writes it while currentSpeed may read it on another thread.
     */
    @Volatile var snapshot: RideSnapshot = RideSnapshot.EMPTY

    /** Istante ([SystemClock.elapsedRealtime]) dell'ultimo [publish] — freschezza della telemetria. */
    @Volatile var lastUpdateMs: Long = 0L

    /** Ultimo fix GPS nativo: riserva per la velocità in [currentSpeed]. */
    @JvmField @Volatile var lastFix: GpsNativo? = null

    /** Istantanea osservabile, aggiornata da [publish]. */
    @JvmField val snapshotLive: MutableLiveData<RideSnapshot> = MutableLiveData(RideSnapshot.EMPTY)

    @JvmField val speedLive = MutableLiveData<Double?>(null)

    @JvmField val leanLive = MutableLiveData<Double?>(null)

    @JvmField val carConnectedLive = MutableLiveData(false)

    @JvmField @Volatile var active: Boolean = false

    /** The phone app's screen (MainActivity) is open on the shared engine. */
    @JvmField @Volatile var screenOpen: Boolean = false

    /** Istante [SystemClock.elapsedRealtime] d'inizio della fase [RecorderState.CALIBRATING]. */
    @Volatile var calibratingSinceMs: Long = 0L

    @Volatile var mainTrack: DoubleArray? = null

    @Volatile var connectingLine: DoubleArray? = null

    @Volatile var otherTracks: List<DoubleArray> = emptyList()

    /** Told when the track lines above change (the main track is passed). */
    @Volatile var trackListener: TrackListener = TrackListener { }

    fun interface TrackListener {
        fun onTrackChanged(track: DoubleArray?)
    }

    /** Pubblica l'istantanea verso gli osservatori di [snapshotLive]. */
    fun publish(s: RideSnapshot) {
        val now = SystemClock.elapsedRealtime()
        // Set only on entering CALIBRATING, so repeated publishes in that phase keep the original
        // start.
        if (s.fase == RecorderState.CALIBRATING && snapshot.fase != RecorderState.CALIBRATING) {
            calibratingSinceMs = now
        }
        snapshot = s
        lastUpdateMs = now
        // postValue delivers on the main thread; several posts before dispatch deliver only the
        // last.
        snapshotLive.postValue(s)
    }

    /** Velocità in Km/h: la telemetria fresca (≤3 s) se la fase è attiva, poi il fix GPS
     *  recente (≤4 s), poi la telemetria fresca in qualsiasi fase; null se nessuna è disponibile. */
    fun currentSpeed(now: Long): Double? {
        val s = snapshot
        val updatedMs = lastUpdateMs
        val gps = lastFix
        // A lastUpdateMs of 0 means nothing was published yet. With now = 10 000, an update at 6
        // 500 is too old.
        val telAgeOk = updatedMs > 0 && now - updatedMs <= 3000
        if (telAgeOk && s.speedKnown && s.fase.isActive) return s.speedKmh.toDouble()

        // now is compared with both lastUpdateMs and gps.tMs, so all three need the same clock. A
        // null GPS speed falls through.
        if (gps != null && now - gps.tMs <= 4000) gps.speedKmh?.let { return it }
        if (telAgeOk && s.speedKnown) return s.speedKmh.toDouble()
        return null
    }
}
