package app.bridge;

import app.calsazo.car.TrackItem;
import kotlin.text.StringsKt;

import java.util.Map;

public abstract class TrackParser {
    /**
     * Returns null when "chiave" is missing or not a String. Any other bad field gets a default
     * instead of rejecting the track.
     */
    public static TrackItem parseTrack(Map map) {
        Object object = map.get("chiave");
        String key = object instanceof String ? (String) object : null;
        if (key == null) {
            return null;
        }
        Object object3 = map.get("nome");
        String string = object3 instanceof String ? (String) object3 : null;
        if (string != null) {
            // A blank name counts as missing and becomes "Traccia".
            if (StringsKt.isBlank(string)) {
                string = null;
            }
            if (string == null) {
                string = "Traccia";
            }
        } else {
            string = "Traccia";
        }
        Object object4 = map.get("km");
        Number number = object4 instanceof Number ? (Number) object4 : null;
        // Any Number is accepted, so an integer 12 becomes 12.0. A missing value or one that is
        // not a Number gives null.
        Double km = number != null ? Double.valueOf(number.doubleValue()) : null;
        Object pointsValue = map.get("punti");
        double[] points = pointsValue instanceof double[] ? (double[]) pointsValue : null;
        // A track needs at least four coordinates, otherwise no points are passed
        double[] object2 = points != null && points.length >= 4 ? points : null;
        return new TrackItem(key, string, km, object2);
    }
}
