// Stand-in for CameraX camera2's internal camera states (Camera2CameraImpl), which cannot be had here.
package app.device;

public enum CameraState {
    INITIALIZED, PENDING_OPEN, OPENING, OPENING_WITH_ERROR, OPENED, CONFIGURED, CLOSING, REOPENING, RELEASING, RELEASED
}
