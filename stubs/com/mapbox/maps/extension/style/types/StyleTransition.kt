// Stand-in for the Mapbox renderer (com.mapbox.maps.extension.style.types.StyleTransition).
package com.mapbox.maps.extension.style.types

data class StyleTransition(val duration: Long, val delay: Long)
