// Stand-in for CameraX camera2's session state listener (session.SessionStateListener, kind 1: the
// opener's), which cannot be had here: forwards to the opener's state callback.
package session;

public class SessionStateListener extends SessionStateCallback {
    public final int kind;
    public final SessionOpener opener;

    public SessionStateListener(int kind, SessionOpener opener) {
        this.kind = kind;
        this.opener = opener;
    }

    @Override public void onConfigured(Object session) { if (opener.stateCallback != null) opener.stateCallback.onConfigured(session); }

    @Override public void onConfigureFailed(Object session) { if (opener.stateCallback != null) opener.stateCallback.onConfigureFailed(session); }
}
