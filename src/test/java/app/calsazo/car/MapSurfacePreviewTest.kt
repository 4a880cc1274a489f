/*
 * Tests the route preview helpers in isolation. A queued snapshot request is processed into a
 * cached bitmap, the preview layers are added to a bare Style, and the swipe tracker turns drags
 * into page steps. RoutePreviewRenderer's queue and cache are shared statics read directly by the
 * test.
 */
package app.calsazo.car

import android.os.Looper
import com.mapbox.geojson.Point
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Route thumbnails and their preview layers. */
@RunWith(RobolectricTestRunner::class)
class MapSurfacePreviewTest {
    /**
     * Three points as latitude/longitude pairs.
     */
    private val track = doubleArrayOf(45.0, 9.0, 45.5, 9.5, 46.0, 10.0)

    @Test
    fun thumbnailIsCachedAtTheRequestedPixelSize() {
        // The cache is read back with the same key the request carries.
        val key = "r1|300x200|false"
        // The request is queued and the queue processed by hand; after the idle, a null
        // currentSnapshot shows that nothing is left in progress.
        RoutePreviewRenderer.pendingQueue.addLast(RouteSnapshotRequest(key, track, 300, 200, 2f, false, null))
        RoutePreviewRenderer.processQueue(RuntimeEnvironment.getApplication())
        shadowOf(Looper.getMainLooper()).idle()
        val bitmap = RoutePreviewRenderer.bitmapCache[key]
        // The bitmap is 300x200 even though the request passes a scale of 2f, so the size is used
        // as pixels and not multiplied.
        assertEquals(300, bitmap!!.width)
        assertEquals(200, bitmap.height)
        assertNull(RoutePreviewRenderer.currentSnapshot)
    }

    @Test
    fun previewEndsReadTheTrackAsLatLngPairs() {
        // A Style built from a URI alone, with no map, is enough for adding layers.
        val style = Style("mapbox://styles/mapbox/navigation-day-v1")
        RoutePreviewRenderer.addPreviewLayers(style, track)
        val ends = style.getSourceAs<GeoJsonSource>("calsazo-anteprima-estremi")!!.features
            .map { it.geometry() as Point }
        // The ends come from the first and last pairs, read latitude first: (45.0, 9.0) becomes
        // longitude 9.0, latitude 45.0.
        assertEquals(listOf(9.0 to 45.0, 10.0 to 46.0), ends.map { it.longitude() to it.latitude() })
        // The end circles are drawn above the route line.
        val ids = style.styleLayers.map { it.id }
        assertTrue(ids.indexOf("calsazo-anteprima-estremi") > ids.indexOf("calsazo-anteprima-linea"))
    }

    @Test
    fun oneSwipeMovesOnePageUntilTheGesturePauses() {
        // Traced with a 64 threshold: the first -40 drag sums to 40 and gives 0; the second makes
        // 80, which passes 64 and gives +1, since a leftward drag moves forward.
        val pager = SwipeGestureTracker()
        assertEquals(0, pager.accumulateSwipe(-40f, 0f, 1_000L, 64f))
        assertEquals(+1, pager.accumulateSwipe(-40f, 0f, 1_050L, 64f))
        // Same gesture: no second jump, and its fling adds none either.
        assertEquals(0, pager.accumulateSwipe(-200f, 0f, 1_100L, 64f))
        // The fling at 1_150 ms belongs to the same gesture and adds no page despite its size.
        assertEquals(0, pager.finishSwipe(-2_000f, 0f, 1_150L, 400f))
        // A new gesture after the 300 ms pause can move again, backwards with a rightward drag.
        assertEquals(-1, pager.accumulateSwipe(80f, 0f, 1_600L, 64f))
    }
}
