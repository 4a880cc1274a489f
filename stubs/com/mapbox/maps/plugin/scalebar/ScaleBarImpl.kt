// Stand-in for the Mapbox renderer (scale bar view).
package com.mapbox.maps.plugin.scalebar

import android.content.Context
import android.view.View

/**
 * Draws nothing here, unlike Mapbox's ScaleBarImpl, which draws the scale bar.
 */
class ScaleBarImpl(context: Context) : View(context)
