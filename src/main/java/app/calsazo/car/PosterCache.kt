/*
 * Downloads poster bitmaps once and serves them from memory by URL. Under the cache lock, preload
 * picks the distinct URLs that are neither cached nor failed within the last minute. It then
 * queues one download per URL on a two-thread pool, all sharing one AtomicInteger countdown. The
 * downloads fill cache or failures and post their callbacks to handler. cached only reads and
 * never downloads.
 */
package app.calsazo.car

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.camera.FourArgDispatchRunnable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/**
 * Locandine delle uscite scaricate dal web (URL "immagine"), tenute in memoria per URL. Lo
 * scaricamento di ogni URL è FourArgDispatchRunnable kind 1; cache, scaled e failures si leggono e si
 * scrivono tenendo il lock su [cache].
 */
object PosterCache {
    /** Locandine decodificate, per URL. */
    @JvmField val cache = BitmapLruCache(16, 0.75f, true)

    /** Copie rimpicciolite (sfondo sfocato di ExitsScreen), per URL. */
    @JvmField val scaled = BitmapLruCache(16, 0.75f, true)

    /** Istante (elapsedRealtime) dell'ultimo scaricamento fallito, per URL. */
    @JvmField val failures = HashMap<String, Long>()

    /** The callbacks of the downloads run here, on the main thread. */
    @JvmField val handler = Handler(Looper.getMainLooper())

    /** A failed URL is not tried again for a minute. */
    private const val RETRY_MS = 60_000L

    /**
     * Two threads, so at most two posters download at once; the others wait in the pool's queue.
     */
    private val downloads: ExecutorService = Executors.newFixedThreadPool(2)

    /**
     * Scarica le locandine di [urls] non ancora in cache (e non fallite da meno di un minuto).
     * [onOk] gira dopo ogni scaricamento riuscito, [onFinished] una volta quando tutti sono finiti
     * (subito, se non c'è niente da scaricare).
     */
    fun preload(urls: List<String>, onOk: (() -> Any?)?, onFinished: () -> Any?) {
        val now = SystemClock.elapsedRealtime()
        val missing = synchronized(cache) {
            // distinct() keeps a repeated URL from being downloaded and counted twice. Example: a
            // URL that failed at 10 000 ms is skipped until now reaches 70 000.
            urls.distinct().filter { url ->
                val failedAt = failures[url]
                cache.get(url) == null && (failedAt == null || now - failedAt >= RETRY_MS)
            }
        }
        if (missing.isEmpty()) {
            // Posted rather than called, so onFinished always runs on the main thread even when
            // nothing is downloaded.
            handler.post { onFinished() }
            return
        }
        val pending = AtomicInteger(missing.size)
        for (url in missing) {
            downloads.execute(FourArgDispatchRunnable(url, onOk, pending, onFinished, 1))
        }
    }

    /** La locandina già in cache per [url], senza scaricarla. */
    fun cached(url: String?): Bitmap? {
        if (url == null) return null
        return synchronized(cache) { cache.get(url) as Bitmap? }
    }
}
