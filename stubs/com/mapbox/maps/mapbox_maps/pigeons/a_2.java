// Stand-in for a shrunk outline holder that the shrinker left under the name
// com.mapbox.maps.mapbox_maps.pigeons.a_2 (it is not Mapbox code): small shared helpers for building
// property maps of field descriptors and for string concatenation.
package com.mapbox.maps.mapbox_maps.pigeons;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class a_2 {
    private a_2() {}

    /** A one-entry property map: annotation type -> annotation value. */
    public static HashMap<Class<?>, Object> p(Class<? extends Annotation> type, Annotation value) {
        HashMap<Class<?>, Object> map = new HashMap<>();
        map.put(type, value);
        return map;
    }

    /** Same as p, for the second family of annotations. */
    public static HashMap<Class<?>, Object> q(Class<? extends Annotation> type, Annotation value) {
        HashMap<Class<?>, Object> map = new HashMap<>();
        map.put(type, value);
        return map;
    }

    /** An unmodifiable copy of the properties. */
    public static <K, V> Map<K, V> D(Map<K, V> properties) {
        return Collections.unmodifiableMap(new HashMap<>(properties));
    }

    /** An unmodifiable copy of the properties. */
    public static <K, V> Map<K, V> r(HashMap<K, V> properties) {
        return Collections.unmodifiableMap(new HashMap<>(properties));
    }

    /** prefix followed by the number. */
    public static String l(int value, String prefix) {
        return prefix + value;
    }

    /** A builder holding the three parts in order. */
    public static StringBuilder n(String first, String second, String third) {
        return new StringBuilder().append(first).append(second).append(third);
    }
}
