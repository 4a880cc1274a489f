/*
 * Ties the car session's GPS tracking and ride state to the LocationScreen lifecycle. onStart
 * starts the tracker. onStop stops a running tracker and clears the last fix and live speed.
 * onDestroy does the same stop and then releases the session's share of global state. It drops the
 * tracker, marks the ride inactive, decrements the shared engine counter, reports the car as
 * disconnected and queues a fresh delayed CameraTask.
 */
package app.calsazo.car;

import android.location.LocationManager;
import android.os.Handler;

import androidx.lifecycle.DefaultLifecycleObserver;

import app.camera.CameraTask;

public final class LocationLifecycleObserver implements DefaultLifecycleObserver {
    public final LocationScreen host;

    public LocationLifecycleObserver(LocationScreen locationScreen) {
        this.host = locationScreen;
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onDestroy(androidx.lifecycle.LifecycleOwner owner) {
        LocationScreen locationScreen = this.host;
        LocationTracker locationTracker = locationScreen.locationListener;
        // The started flag is checked first, so when onStop has already stopped the tracker,
        // destroy skips straight to the shared teardown.
        if (locationTracker != null && locationTracker.started) {
            locationTracker.started = false;
            locationTracker.callback = null;
            try {
                LocationManager locationManager = locationTracker.locationManager;
                if (locationManager != null) {
                    locationManager.removeUpdates(locationTracker);
                }
            } catch (Exception e) {
            }
            RideState.lastFix = null;
            // postValue hands the null to the main thread, so observers see it on a later
            // main-loop pass, not immediately.
            RideState.speedLive.postValue(null);
        }
        locationScreen.locationListener = null;
        RideState.active = false;
        // Matches the increment made in onCreateScreen, so each created session decrements the
        // counter once.
        FlutterEngineHolder.counter--;
        RideState.carConnectedLive.postValue(Boolean.FALSE);
        Handler handler = FlutterEngineHolder.mainHandler;
        CameraTask pending = FlutterEngineHolder.pendingRunnable;
        // Removes the earlier delayed task so only the new one stays queued; without this, both
        // could run.
        if (pending != null) {
            FlutterEngineHolder.mainHandler.removeCallbacks(pending);
        }
        FlutterEngineHolder.pendingRunnable = null;
        CameraTask cameraTask = FlutterEngineHolder.pendingRunnable = new CameraTask(20);
        // The new task runs on the main handler 60000 ms, one minute, after destruction.
        FlutterEngineHolder.mainHandler.postDelayed(cameraTask, 60000L);
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onStart(androidx.lifecycle.LifecycleOwner owner) {
        LocationTracker locationTracker = this.host.locationListener;
        // After onDestroy the tracker reference is null, so a later start does nothing.
        if (locationTracker != null) {
            locationTracker.start();
        }
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onStop(androidx.lifecycle.LifecycleOwner owner) {
        LocationTracker locationTracker = this.host.locationListener;
        if (locationTracker != null && locationTracker.started) {
            locationTracker.started = false;
            locationTracker.callback = null;
            try {
                LocationManager locationManager = locationTracker.locationManager;
                if (locationManager != null) {
                    locationManager.removeUpdates(locationTracker);
                }
            } catch (Exception e) {
            }
            RideState.lastFix = null;
            RideState.speedLive.postValue(null);
        }
    }
}
