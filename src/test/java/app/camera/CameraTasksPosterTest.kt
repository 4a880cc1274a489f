/*
 * Runs two poster downloads with FourArgDispatchRunnable kind 1 against a local HTTP server; one
 * URL answers with a PNG and the other with 404. Each runnable receives the URL, a success
 * callback, a counter of open downloads shared by both, and a completion callback. The outcome
 * lands in PosterCache, and the failed URL is recorded in its failures map.
 */
package app.camera

import android.os.Looper
import app.calsazo.car.PosterCache
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO

/** The outing posters of the car screens: FourArgDispatchRunnable kind 1 downloads one URL. */
@RunWith(RobolectricTestRunner::class)
class CameraTasksPosterTest {
    /**
     * Port 0 lets the system pick a free port on the loopback address; the base URL reads that
     * port back after start.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    @After fun stop() = server.stop(0)

    @Test fun downloadFillsTheCacheAndReportsTheEnd() {
        // A real 8 by 12 PNG, so the downloaded bytes can be decoded as an image.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 12, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        server.createContext("/ok.png") { ex ->
            ex.sendResponseHeaders(200, png.size.toLong())
            ex.responseBody.use { it.write(png) }
        }
        server.createContext("/missing.png") { ex ->
            ex.sendResponseHeaders(404, -1)
            ex.close()
        }
        server.start()
        val base = "http://localhost:${server.address.port}"
        var ok = 0
        var finished = 0
        // Both runnables count down this shared counter, and onFinished is expected once, when it
        // reaches zero.
        val pending = AtomicInteger(2)

        FourArgDispatchRunnable("$base/ok.png", { ok++ }, pending, { finished++ }, 1).run()
        FourArgDispatchRunnable("$base/missing.png", { ok++ }, pending, { finished++ }, 1).run()
        // The runnables run on the test thread; idling the main looper lets anything they posted
        // there run before the counts are checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertNotNull(PosterCache.cached("$base/ok.png"))
        assertNull(PosterCache.cached("$base/missing.png"))
        // The failures map is read while holding PosterCache.cache's lock.
        assertTrue(synchronized(PosterCache.cache) { PosterCache.failures.containsKey("$base/missing.png") })
        // onOk once for the poster that came, onFinished once when both are done.
        assertEquals(1, ok)
        assertEquals(1, finished)
    }
}
