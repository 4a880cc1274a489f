// Stand-in for an ML Kit barcode logging enum (app.bridge.ZoomEvent): the event that made the
// scanner's zoom change.
package app.bridge;

public enum ZoomEvent {
    SCANNER_AUTO_ZOOM_AUTO_RESET
}
