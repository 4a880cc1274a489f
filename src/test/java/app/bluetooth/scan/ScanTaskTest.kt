/*
 * Checks that ScanTask kind 17 hands its features to the holder's listener with duplicates
 * dropped.
 */
package app.bluetooth.scan

import org.junit.Assert.assertEquals
import org.junit.Test

class ScanTaskTest {
    @Test fun resolvedFeaturesReachTheHolder() {
        val feature = object : A.c_2() { override fun a(): C.b_2? = null }
        val listener = E.c_2()
        val holder = N0.b_2().apply { g = listener }
        // Passing feature twice checks that duplicates collapse.
        ScanTask(17, B.c_2(listOf(feature, feature)), holder).run()
        assertEquals(setOf(feature), listener.last)
    }
}
