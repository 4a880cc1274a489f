/*
 * Five recorder states. isActive is true for CALIBRATING, RECORDING and PAUSED, and false for IDLE
 * and STOPPED.
 */
package app.calsazo.car;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RecorderState {
    IDLE,
    CALIBRATING,
    RECORDING,
    PAUSED,
    STOPPED;

    private static final EnumEntries<RecorderState> entries = EnumEntriesKt.enumEntries(values());
    public static final ModeCompanion Companion = new ModeCompanion();

    public final boolean isActive() {
        return this == CALIBRATING || this == RECORDING || this == PAUSED;
    }

    RecorderState() {
    }
}
