// Stand-in for the Mapbox renderer (feature state values).
package com.mapbox.maps.interactions

class FeatureState private constructor(val values: Map<String, Any?>) {
    class Builder {
        val values = LinkedHashMap<String, Any?>()
        fun set(name: String, value: Any?) = apply { values[name] = value }
        fun build() = FeatureState(LinkedHashMap(values))
    }
}
