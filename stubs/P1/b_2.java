// Stand-in for a shrunk Play services type (BaseGmsClient.ConnectionProgressReportCallbacks): told
// when the service binding reports its result (onReportServiceBinding).
package P1;

import com.google.android.gms.common.ConnectionResult;

public interface b_2 {
    void onReportServiceBinding(ConnectionResult result);
}
