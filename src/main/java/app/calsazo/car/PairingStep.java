package app.calsazo.car;

import bridge.EnumSupport;
import enums.EntryList;

/**
 * Declaration order sets the ordinals and the order of entries. Reordering the constants changes
 * both.
 */
public enum PairingStep {
    COLLEGA,
    REGISTRA,
    FERMA,
    FOTO;

    private static final EntryList entries = EnumSupport.entriesOf(values());

    PairingStep() {
    }
}
