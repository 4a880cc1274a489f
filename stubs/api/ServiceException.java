// Stand-in for Play services' ApiException (api.ServiceException), which cannot be had here: a failed
// call with its status.
package api;

import com.google.android.gms.common.api.Status;

public class ServiceException extends Exception {
    public final Status status;

    public ServiceException(Status status) {
        // Leaves out the status message, which ApiException appends after the colon when present.
        super(status.statusCode + ": ");
        this.status = status;
    }
}
