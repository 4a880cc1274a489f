/*
 * Reads event fields from a map by key, keeping each value only when it has the expected Java
 * type. Otherwise a per-field default is used. The values are passed to the UscitaAuto constructor
 * positionally, and only the id is required.
 */
package app.bridge;

import app.calsazo.car.UscitaAuto;
import kotlin.text.StringsKt;

import java.util.Map;

/**
 * Builds an UscitaAuto from a loosely typed map. A value of the wrong type is treated the same as
 * a missing one.
 */
public abstract class EventMapper {
    /**
     * Returns null when "id" is missing or is not a String. No other field can make the result
     * null.
     */
    public static UscitaAuto parseEvent(Map map) {
        Object idVal = map.get("id");
        String id = idVal instanceof String ? (String) idVal : null;
        if (id == null) return null;

        Object titoloVal = map.get("titolo");
        String titoloRaw = null;
        if (titoloVal instanceof String) {
            titoloRaw = (String) titoloVal;
        }
        // A titolo that is missing, not a String, or blank (such as "  ") falls back to "Uscita".
        String titolo = "Uscita";
        if (titoloRaw != null) {
            if (!StringsKt.isBlank(titoloRaw)) {
                titolo = titoloRaw;
            }
        }

        Object quandoVal = map.get("quando");
        String quandoRaw = null;
        if (quandoVal instanceof String) {
            quandoRaw = (String) quandoVal;
        }
        // A missing or non-String quando becomes an empty string, not null; ritrovo below is
        // handled the same way.
        String quando = quandoRaw == null ? "" : quandoRaw;

        Object ritrovoVal = map.get("ritrovo");
        String ritrovoRaw = null;
        if (ritrovoVal instanceof String) {
            ritrovoRaw = (String) ritrovoVal;
        }
        String ritrovo = ritrovoRaw == null ? "" : ritrovoRaw;

        Object kmVal = map.get("km");
        Number kmRaw = null;
        if (kmVal instanceof Number) {
            kmRaw = (Number) kmVal;
        }
        // Any Number subtype is accepted and widened, so an Integer 42 becomes 42.0. Unlike the
        // strings, km stays null when absent.
        Double km = kmRaw != null ? Double.valueOf(kmRaw.doubleValue()) : null;

        Object inCorsoVal = map.get("inCorso");
        Boolean inCorsoRaw = null;
        if (inCorsoVal instanceof Boolean) {
            inCorsoRaw = (Boolean) inCorsoVal;
        }
        // A missing or non-Boolean inCorso, like passata below, defaults to false.
        boolean inCorso = inCorsoRaw != null ? inCorsoRaw.booleanValue() : false;

        Object passataVal = map.get("passata");
        Boolean passataRaw = null;
        if (passataVal instanceof Boolean) {
            passataRaw = (Boolean) passataVal;
        }
        boolean passata = passataRaw != null ? passataRaw.booleanValue() : false;

        Object immagineVal = map.get("immagine");
        String immagineRaw = null;
        if (immagineVal instanceof String) {
            immagineRaw = (String) immagineVal;
        }
        // Only image values that start with "http" are kept.
        String immagine = null;
        if (immagineRaw != null && StringsKt.startsWith(immagineRaw, "http", false)) {
            immagine = immagineRaw;
        }

        return new UscitaAuto(id, titolo, quando, ritrovo, km, inCorso, passata, immagine);
    }
}
