package app.calsazo.car;

import android.content.Intent;

import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.Session;

/**
 * locationListener stays null until assigned and is reset to null when the screen is destroyed.
 */
public final class LocationScreen extends Session {
    public LocationTracker locationListener;

    /**
     * The car session starts: its GPS tracker, the Flutter engine with the car channel, and the
     * "car connected" event (RideState.carConnectedLive, which sends carConnected to Dart). The first
     * screen is NavigationScreen.
     */
    @Override
    public Screen onCreateScreen(Intent intent) {
        CarContext carContext = getCarContext();
        this.locationListener = new LocationTracker(carContext);
        getLifecycle().addObserver(new LocationLifecycleObserver(this));
        RideState.active = true;
        FlutterEngineHolder.counter++;
        FlutterEngineHolder.getOrStartEngine(carContext);
        RideState.carConnectedLive.postValue(Boolean.TRUE);
        return new NavigationScreen(carContext);
    }
}
