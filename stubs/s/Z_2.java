// Stand-in for CameraX camera2's focus timeout (kind 0) and auto-cancel (kind 1) tasks (shrunk name
// s.Z_2), which cannot be had here. Each acts only while its id is still the current one: the
// timeout completes the running request as not focused (false); the auto-cancel drops the regions.
package s;

import android.hardware.camera2.params.MeteringRectangle;

public class Z_2 implements Runnable {
    private final b0_2 control;
    private final long id;
    private final int kind;

    public Z_2(b0_2 control, long id, int kind) {
        this.control = control;
        this.id = id;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (control.k != id) return;
        if (kind == 0) {
            if (control.r_3 != null) {
                control.r_3.set(Boolean.FALSE);
                control.r_3 = null;
            }
        } else {
            // Only empties the regions; cancelling in CameraX also updates the camera's session
            // config.
            control.o = new MeteringRectangle[0];
            control.p = new MeteringRectangle[0];
            control.q = new MeteringRectangle[0];
        }
    }
}
