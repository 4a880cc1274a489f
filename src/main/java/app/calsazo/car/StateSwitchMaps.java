/*
 * Builds two arrays once, at class load, indexed by enum ordinal. Each listed constant gets a case
 * number from 1 upward, and every other slot keeps 0. For example,
 * RECORDER_STATE_CASES[RECORDING.ordinal()] is 1 and the IDLE slot is 0.
 */
package app.calsazo.car;

// Ordinal lookup tables for switches over the state enums.
public abstract class StateSwitchMaps {
    public static final int[] RECORDER_STATE_CASES;
    public static final int[] CONNECTION_STATE_CASES;

    static {
        // Sized from values(), so any ordinal is a valid index; IDLE and STOPPED keep 0.
        int[] recorderMap = new int[RecorderState.values().length];
        try {
            recorderMap[RecorderState.RECORDING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            recorderMap[RecorderState.CALIBRATING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            recorderMap[RecorderState.PAUSED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        RECORDER_STATE_CASES = recorderMap;
        // Any ConnectionState constant not listed below keeps case 0.
        int[] connectionMap = new int[ConnectionState.values().length];
        try {
            connectionMap[ConnectionState.REGISTRA.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            connectionMap[ConnectionState.IN_COLLEGAMENTO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            connectionMap[ConnectionState.SCOLLEGATA.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            connectionMap[ConnectionState.PRONTA.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        CONNECTION_STATE_CASES = connectionMap;
    }
}
