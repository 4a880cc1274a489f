/*
 * Robolectric tests for two bridge helpers: an entry set built from a map and its flattened
 * key-value array, and the permission request helper at a faked SDK level.
 */
package app.bridge

import android.Manifest
import android.app.Activity
import android.os.Build
import com.google.common.collect.ImmutableMap
import java.util.AbstractMap.SimpleImmutableEntry
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** The bridge's copies of library pieces: the map entry view and the permission request. */
@RunWith(RobolectricTestRunner::class)
class BridgeCollectionsTest {
    /**
     * Captured when the test instance is built, so restoreSdk can put back the real level after a
     * test overrides it.
     */
    private val sdk = Build.VERSION.SDK_INT

    @After fun restoreSdk() = ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)

    @Test fun entrySetHoldsEveryEntryOfTheMap() {
        // The array alternates keys and values in map order, and the expected entries keep that
        // order. An empty map with an empty array gives no entries.
        val set = ImmutableEntrySet(ImmutableMap.of("a", 1, "b", 2), arrayOf("a", 1, "b", 2))
        assertEquals(listOf(SimpleImmutableEntry("a", 1), SimpleImmutableEntry("b", 2)), set.toList())
        assertEquals(emptyList<Any>(), ImmutableEntrySet(ImmutableMap.of<Any, Any>(), arrayOf()).toList())
    }

    @Test fun notificationPermissionIsLeftOutBeforeApi33() {
        // Level 32 is below API 33, where POST_NOTIFICATIONS became a runtime permission, so the
        // helper must drop it and request only CAMERA.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 32)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        PermissionUtils.requestPermissionsCompat(
            activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CAMERA), 7
        )
        // The shadow records the last request, so both the request code and the filtered array can
        // be checked.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(7, request.requestCode)
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), request.requestedPermissions)
    }
}
