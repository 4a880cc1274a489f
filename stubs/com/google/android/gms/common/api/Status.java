// Stand-in for Play services' Status, which cannot be had here: the status code and the
// resolution intent, null when there is none.
package com.google.android.gms.common.api;

import android.app.PendingIntent;

/**
 * Public fields stand in here for Play services' getStatusCode() and getResolution() accessors.
 */
public final class Status {
    public final int statusCode;
    public final PendingIntent resolution;

    public Status(int statusCode, PendingIntent resolution) {
        this.statusCode = statusCode;
        this.resolution = resolution;
    }
}
