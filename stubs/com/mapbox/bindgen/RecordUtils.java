// Stand-in for the Mapbox renderer (com.mapbox.bindgen.RecordUtils): text of a record field.
package com.mapbox.bindgen;

import java.util.Arrays;

public final class RecordUtils {
    private RecordUtils() {}

    public static String fieldToString(Object value) {
        if (value instanceof Object[]) return Arrays.deepToString((Object[]) value);
        if (value instanceof double[]) return Arrays.toString((double[]) value);
        if (value instanceof float[]) return Arrays.toString((float[]) value);
        if (value instanceof int[]) return Arrays.toString((int[]) value);
        if (value instanceof long[]) return Arrays.toString((long[]) value);
        if (value instanceof byte[]) return Arrays.toString((byte[]) value);
        return String.valueOf(value);
    }
}
