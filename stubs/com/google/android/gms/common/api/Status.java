// Stand-in for Play services' Status, which cannot be had here: the status code (w) and the
// resolution intent (y), null when there is none.
package com.google.android.gms.common.api;

import android.app.PendingIntent;

public final class Status {
    public final int w;
    public final PendingIntent y;

    public Status(int statusCode, PendingIntent resolution) {
        this.w = statusCode;
        this.y = resolution;
    }
}
