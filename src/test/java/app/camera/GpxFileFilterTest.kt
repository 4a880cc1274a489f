/*
 * Checks GpxFileFilter(0) as a listFiles filter: only names ending in lower-case .gpx pass.
 */
package app.camera

import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GpxFileFilterTest {
    @get:Rule val folder = TemporaryFolder()

    @Test fun keepsOnlyLowerCaseGpxTracks() {
        listOf("a.gpx", "b.mp4", "C.GPX", "d.gpx.tmp").forEach { folder.newFile(it) }
        // C.GPX fails on case, and d.gpx.tmp fails because .gpx is not at the end; the !! holds
        // because the folder exists.
        val names = folder.root.listFiles(GpxFileFilter(0))!!.map { it.name }
        assertEquals(listOf("a.gpx"), names)
    }
}
