/*
 * Four pairing steps in declared order, with a private Kotlin entries list built from values().
 */
package app.calsazo.car;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PairingStep {
    COLLEGA,
    REGISTRA,
    FERMA,
    FOTO;

    private static final EnumEntries<PairingStep> entries = EnumEntriesKt.enumEntries(values());

    PairingStep() {
    }
}
