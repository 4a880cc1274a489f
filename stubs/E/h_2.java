// Stand-in for CameraX camera2's request monitor (shrunk name E.h_2), which cannot be had here: the
// request futures still running (b).
package E;

import java.util.ArrayList;
import java.util.List;

public class h_2 {
    public final List<Object> b = new ArrayList<>();
}
