// Stand-in for the Flutter geolocator plugin's error codes (errors.ErrorCode), which cannot be had
// here: only the one the code reports.
package errors;

public enum ErrorCode {
    locationServicesDisabled
}
