// Stand-in for the Mapbox renderer (com.mapbox.maps.threading.AnimationThreadController): the
// stand-in animates on the main thread, so both posts go to the main looper.
package com.mapbox.maps.threading

import android.os.Handler
import android.os.Looper

object AnimationThreadController {
    private val main = Handler(Looper.getMainLooper())

    /** Runs [action] on the main thread (at once when already there). */
    @JvmStatic
    fun a(action: () -> Any?) {
        if (Looper.myLooper() == Looper.getMainLooper()) action() else main.post { action() }
    }

    /** Runs [action] on the animator thread, which is the main thread here. */
    @JvmStatic
    fun b(action: () -> Any?) {
        main.post { action() }
    }
}
