// Stand-in for the Mapbox renderer (Attribution plugin settings): named settings kept in a map.
package com.mapbox.maps.plugin.attribution.generated

class AttributionSettings private constructor(val values: Map<String, Any?>) {
    fun toBuilder() = Builder().also { it.values.putAll(values) }

    class Builder {
        val values = LinkedHashMap<String, Any?>()
        /**
         * Takes any name unchecked; Mapbox's builder has typed setters.
         */
        fun set(name: String, value: Any?) = apply { values[name] = value }
        fun build() = AttributionSettings(LinkedHashMap(values))
    }
}
