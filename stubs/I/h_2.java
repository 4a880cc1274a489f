// Stand-in for a shrunk Play services runnable: posted with a handler and a ConnectionResult; kind 3
// hands the result to the handler's deliverResult.
package I;

import app.calsazo.car.CarSessionHandler;
import com.google.android.gms.common.ConnectionResult;

public final class h_2 implements Runnable {
    public final Object w;
    public final Object x;
    public final int kind;
    public final boolean flag;

    public h_2(Object target, Object value, int kind, boolean flag) {
        this.w = target;
        this.x = value;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void run() {
        if (kind == 3) {
            ((CarSessionHandler) w).deliverResult((ConnectionResult) x);
        }
    }
}
