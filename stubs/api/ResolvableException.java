// Stand-in for Play services' ResolvableApiException (api.ResolvableException), which cannot be had
// here: a failure the user can resolve through the status's resolution.
package api;

import com.google.android.gms.common.api.Status;

public class ResolvableException extends ServiceException {
    public ResolvableException(Status status) { super(status); }
}
