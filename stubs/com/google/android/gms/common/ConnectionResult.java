// Stand-in for Play services' ConnectionResult (Play services is not on Maven Central): the outcome
// of a connection to a Google API service, held as its status code.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getErrorCode() {
        return statusCode;
    }

    public boolean isSuccess() {
        return statusCode == SUCCESS;
    }
}
