// Stand-in for a shrunk Play services executor as I1.h_2: post(r) posts r on its handler.
package I1;

import android.os.Handler;

public final class h_2 {
    private final Handler handler;

    public h_2(Handler handler) {
        this.handler = handler;
    }

    public void post(Runnable r) {
        handler.post(r);
    }
}
