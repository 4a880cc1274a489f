// Stand-in for a shrunk Play services type (GoogleApiManager's per-API connection): holds its
// client and the last connection result it was given (onConnectionFailed, k = suspended); connect()
// connects.
package N1;

import com.google.android.gms.common.ConnectionResult;

public class r_2 {
    public final M1.c_2 client;
    public ConnectionResult lastResult;
    public boolean connecting;

    public r_2(M1.c_2 client) {
        this.client = client;
    }

    public void onConnectionFailed(ConnectionResult result) {
        lastResult = result;
        connecting = false;
    }

    public void k(ConnectionResult result) {
        lastResult = result;
        connecting = false;
    }

    public void connect() {
        connecting = true;
    }
}
