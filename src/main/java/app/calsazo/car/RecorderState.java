package app.calsazo.car;

import bridge.EnumSupport;
import enums.EntryList;

public enum RecorderState {
    IDLE,
    CALIBRATING,
    RECORDING,
    PAUSED,
    STOPPED;

    private static final EntryList entries = EnumSupport.entriesOf(values());
    public static final ModeCompanion Companion = new ModeCompanion();

    /**
     * True only for CALIBRATING, RECORDING and PAUSED. IDLE and STOPPED count as inactive.
     */
    public final boolean isActive() {
        return this == CALIBRATING || this == RECORDING || this == PAUSED;
    }

    RecorderState() {
    }
}
