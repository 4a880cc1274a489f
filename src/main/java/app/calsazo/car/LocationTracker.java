/*
 * Converts fixes from the GPS provider into GpsNativo values and stores them in RideState. start()
 * returns early when already started, when fine location is not granted or when no LocationManager
 * exists. Otherwise it sets the callback and the started flag before asking for GPS updates at
 * intervals of at least 1000 ms with no minimum distance, delivered on the main looper.
 * onLocationChanged turns each Location into a GpsNativo, leaving speed, accuracy, altitude and
 * bearing null when the fix lacks them, and drops fixes while no callback is set.
 */
package app.calsazo.car;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The car session's own GPS: while started, each fix from the GPS provider becomes a GpsNativo
 * handed to callback, which keeps it as RideState.lastFix (the speed fallback of
 * RideState.currentSpeed) and posts its speed on RideState.speedLive. LocationLifecycleObserver
 * starts and stops it with the Session.
 */
public final class LocationTracker implements LocationListener {
    public final Context context;
    /**
     * Guards start(): while it is true, a second call registers nothing, so start() never adds
     * this listener twice.
     */
    public boolean started;
    public Function1<GpsNativo, Unit> callback;
    public LocationManager locationManager;

    public LocationTracker(Context context) {
        this.context = context;
    }

    public final void start() {
        // Without the location permission the tracker stays stopped.
        if (this.started || this.context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        this.locationManager = manager;
        this.callback = fix -> {
            RideState.lastFix = fix;
            RideState.speedLive.postValue(fix.getSpeedKmh());
            return Unit.INSTANCE;
        };
        this.started = true;
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, this, Looper.getMainLooper());
    }

    @Override
    public void onLocationChanged(Location location) {
        // Read once into a local so the null check and the call use the same callback. getSpeed is
        // in metres per second, so 10 m/s becomes 36.0 km/h.
        Function1<GpsNativo, Unit> cb = this.callback;
        if (cb == null) {
            return;
        }
        // tMs uses the elapsedRealtime clock, the one RideState.currentSpeed compares it with.
        cb.invoke(new GpsNativo(
                location.hasSpeed() ? (double) location.getSpeed() * 3.6 : null,
                location.hasAccuracy() ? location.getAccuracy() : null,
                location.getLatitude(),
                location.getLongitude(),
                location.hasAltitude() ? location.getAltitude() : null,
                location.hasBearing() ? location.getBearing() : null,
                location.getElapsedRealtimeNanos() / 1_000_000L));
    }
}
