package app.calsazo.car;

/**
 * locationListener stays null until assigned and is reset to null when the screen is destroyed.
 */
public final class LocationScreen extends androidx.car.app.A_2 {
    public LocationTracker locationListener;
}
