// Stand-in for the Mapbox renderer (Logo plugin settings): named settings kept in a map.
package com.mapbox.maps.plugin.logo.generated

class LogoSettings private constructor(val values: Map<String, Any?>) {
    fun toBuilder() = Builder().also { it.values.putAll(values) }

    class Builder {
        val values = LinkedHashMap<String, Any?>()
        fun set(name: String, value: Any?) = apply { values[name] = value }
        fun build() = LogoSettings(LinkedHashMap(values))
    }
}
