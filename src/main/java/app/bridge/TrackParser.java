/*
 * Turns a map into a TrackItem by reading the keys chiave, nome, km and punti. A missing or
 * non-String chiave yields null. nome falls back to Traccia when it is absent, not a String or
 * blank, and km accepts any Number. punti is used only when it is a double[].
 */
package app.bridge;

import app.calsazo.car.TrackItem;
import kotlin.text.StringsKt;

import java.util.Map;

public abstract class TrackParser {
    public static TrackItem parseTrack(Map map) {
        Object keyValue = map.get("chiave");
        String key = keyValue instanceof String ? (String) keyValue : null;
        if (key == null) {
            return null;
        }
        Object nameValue = map.get("nome");
        String name = nameValue instanceof String ? (String) nameValue : null;
        if (name != null) {
            if (StringsKt.isBlank(name)) {
                name = null;
            }
            if (name == null) {
                name = "Traccia";
            }
        } else {
            name = "Traccia";
        }
        Object kmValue = map.get("km");
        Number number = kmValue instanceof Number ? (Number) kmValue : null;
        // Any Number type is widened to a Double, so Integer 12 becomes 12.0; a missing or
        // non-numeric km stays null.
        Double km = number != null ? Double.valueOf(number.doubleValue()) : null;
        Object pointsValue = map.get("punti");
        double[] points = pointsValue instanceof double[] ? (double[]) pointsValue : null;
        // A track needs at least four coordinates, otherwise no points are passed
        double[] trackPoints = points != null && points.length >= 4 ? points : null;
        return new TrackItem(key, name, km, trackPoints);
    }
}
