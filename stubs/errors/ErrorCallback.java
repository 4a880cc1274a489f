// Stand-in for the Flutter geolocator plugin's error callback (errors.ErrorCallback), which cannot be
// had here.
package errors;

public interface ErrorCallback {
    void onError(ErrorCode errorCode);
}
