/*
 * GPX recording state kept for the whole process: a context, a handler on the main looper, and the
 * track of the video being recorded. dateFormat builds a new formatter on every call, so no two
 * calls share one.
 */
package app.camera

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Contesto e traccia GPX aperta per il video in registrazione. Apertura, punti e chiusura passano
 * tutti dal main thread (qui [handler]), dove arrivano anche le posizioni.
 */
object GpxRecorder {
    @Volatile
    var appContext: Context? = null

    val handler = Handler(Looper.getMainLooper())

    /** La traccia del video in corso, null quando non si registra. */
    @Volatile
    var activeTrack: GpxTrack? = null

    /** Formato con [local] = ora locale (nomi dei file), altrimenti UTC (orari nel GPX). */
    fun dateFormat(pattern: String, local: Boolean): SimpleDateFormat {
        // Locale.US keeps digits and month names in plain ASCII whatever the device language is.
        val format = SimpleDateFormat(pattern, Locale.US)
        if (!local) {
            format.timeZone = TimeZone.getTimeZone("UTC")
        }
        return format
    }
}
