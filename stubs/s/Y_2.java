// Stand-in for CameraX camera2's focus result listener (shrunk name s.Y_2), which cannot be had here:
// the control it reports to, whether AF was in auto mode at capture, and the session update id it
// waits for.
package s;

public class Y_2 {
    public final b0_2 control;
    public final boolean afAutoModeOnCapture;
    public final long sessionUpdateId;

    public Y_2(b0_2 control, boolean afAutoModeOnCapture, long sessionUpdateId) {
        this.control = control;
        this.afAutoModeOnCapture = afAutoModeOnCapture;
        this.sessionUpdateId = sessionUpdateId;
    }
}
