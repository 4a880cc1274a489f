// Stand-in for Play services' OnFailureListener (listeners.EqualityHelper), which cannot be had here:
// told when the location settings check fails.
package listeners;

public interface EqualityHelper {
    void onLocationSettingsFailure(Exception e);
}
