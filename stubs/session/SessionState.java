// Stand-in for CameraX camera2's CaptureSession.State (session.SessionState), which cannot be had
// here. The order is the one CallbackDispatcher.apply's ordinals assume: 0, 2 and 7 refuse to open,
// 3 (GET_SURFACE) opens.
package session;

public enum SessionState {
    UNINITIALIZED, OPENING, INITIALIZED, GET_SURFACE, OPENED, CLOSED, RELEASING, RELEASED
}
