// Stand-in for CameraX camera2's session state callback (session.SessionStateCallback), which cannot
// be had here: told when a session is configured or fails.
package session;

public abstract class SessionStateCallback {
    public void onConfigured(Object session) {}

    public void onConfigureFailed(Object session) {}
}
