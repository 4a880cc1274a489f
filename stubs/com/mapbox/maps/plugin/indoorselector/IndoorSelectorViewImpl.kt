// Stand-in for the Mapbox renderer (indoor floor selector view).
package com.mapbox.maps.plugin.indoorselector

import android.content.Context
import android.view.View

class IndoorSelectorViewImpl(context: Context) : View(context) {
    companion object {
        /** Hides the selector once no floor is on show. */
        @JvmStatic
        fun f(view: IndoorSelectorViewImpl) { view.visibility = View.GONE }
    }
}
