// Stand-in for the Mapbox renderer (com.mapbox.bindgen.Value): a plain holder of a style value.
package com.mapbox.bindgen;

import java.util.List;
import java.util.Map;

public final class Value {
    private final Object contents;

    public Value(String value) { this.contents = value; }
    public Value(boolean value) { this.contents = value; }
    public Value(long value) { this.contents = value; }
    public Value(double value) { this.contents = value; }
    public Value(List<Value> value) { this.contents = value; }
    public Value(Map<String, Value> value) { this.contents = value; }

    public Object getContents() { return contents; }

    /** JSON text of the held value. */
    public String toJson() { return toJson(contents); }

    private static String toJson(Object o) {
        if (o == null) return "null";
        if (o instanceof String) {
            // Only backslash and double quote are escaped in this stub; Mapbox's Value.toJson also
            // escapes control characters such as newlines.
            return "\"" + ((String) o).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        }
        if (o instanceof Value) return ((Value) o).toJson();
        if (o instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object e : (List<?>) o) { if (sb.length() > 1) sb.append(','); sb.append(toJson(e)); }
            return sb.append(']').toString();
        }
        if (o instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (sb.length() > 1) sb.append(',');
                sb.append(toJson(String.valueOf(e.getKey()))).append(':').append(toJson(e.getValue()));
            }
            return sb.append('}').toString();
        }
        return String.valueOf(o);
    }

    @Override public boolean equals(Object other) {
        return other instanceof Value && java.util.Objects.equals(contents, ((Value) other).contents);
    }
    @Override public int hashCode() { return java.util.Objects.hashCode(contents); }
    @Override public String toString() { return toJson(); }
}
