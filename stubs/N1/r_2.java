// Stand-in for a shrunk Play services type (GoogleApiManager's per-API connection): holds its
// client d and the last connection result it was given (p = failed, k = suspended); e() connects.
package N1;

import com.google.android.gms.common.ConnectionResult;

public class r_2 {
    public final M1.c_2 d;
    public ConnectionResult lastResult;
    public boolean connecting;

    public r_2(M1.c_2 client) {
        this.d = client;
    }

    public void p(ConnectionResult result) {
        lastResult = result;
        connecting = false;
    }

    public void k(ConnectionResult result) {
        lastResult = result;
        connecting = false;
    }

    public void e() {
        connecting = true;
    }
}
