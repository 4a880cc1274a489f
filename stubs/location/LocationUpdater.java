// Stand-in for the Flutter geolocator plugin's fused location client (location.LocationUpdater),
// which cannot be had here: the request code of the settings resolution, the current options, and
// startUpdates, which (re)starts location updates with the given options.
package location;

public class LocationUpdater {
    public int activityRequestCode;
    public Object locationOptions;
    public Object activeOptions;
    public int starts;

    public void startUpdates(Object options) {
        activeOptions = options;
        starts++;
    }
}
