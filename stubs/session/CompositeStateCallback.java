// Stand-in for CameraX camera2's composite state callback (session.CompositeStateCallback), which
// cannot be had here: passes each event to every callback of its list, in order.
package session;

import java.util.ArrayList;
import java.util.List;

public class CompositeStateCallback extends SessionStateCallback {
    public final List<SessionStateCallback> callbacks;
    public final int kind;

    @SuppressWarnings("unchecked")
    public CompositeStateCallback(List<?> callbacks, int kind) {
        this.callbacks = new ArrayList<>((List<SessionStateCallback>) callbacks);
        this.kind = kind;
    }

    @Override public void onConfigured(Object session) { for (SessionStateCallback c : callbacks) c.onConfigured(session); }

    @Override public void onConfigureFailed(Object session) { for (SessionStateCallback c : callbacks) c.onConfigureFailed(session); }
}
