// Stand-in for the Mapbox renderer (annotation manager): collects the result of a rendered-feature
// query and releases the waiting thread.
package com.mapbox.maps.plugin.annotation

import com.mapbox.bindgen.Expected
import java.util.concurrent.CountDownLatch

class AnnotationManagerImpl {
    /** Features of the last query, or the error text. */
    var lastQueryResult: Any? = null
        private set

    companion object {
        /** [target] is the caller's result holder (a shrunk reference type); it is not read here. */
        @JvmStatic
        fun a(manager: AnnotationManagerImpl?, latch: CountDownLatch?, target: Any?, expected: Expected<*, *>) {
            manager?.lastQueryResult = if (expected.isValue) expected.value else expected.error
            latch?.countDown()
        }
    }
}
