// Stand-in for a shrunk CameraX-side request (F.a_2), which cannot be had here: its callback (b) gets
// either the failure (r) or the resulting list (s).
package F;

import java.util.List;

public class a_2 {
    public final Callback b = new Callback();

    public static class Callback {
        public Throwable error;
        public List<?> result;
        public boolean done;

        public void r(Throwable t) { error = t; done = true; }

        public void s(List<?> list) { result = list; done = true; }
    }
}
