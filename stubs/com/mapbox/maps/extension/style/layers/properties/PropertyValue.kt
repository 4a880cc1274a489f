// Stand-in for the Mapbox renderer (a named layer property value).
package com.mapbox.maps.extension.style.layers.properties

data class PropertyValue<T>(val propertyName: String, val value: T)
