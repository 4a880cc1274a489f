// Stand-in for an ML Kit barcode logging enum as the shrunk name app.bridge.Y5: the event that made
// the scanner's zoom change.
package app.bridge;

public enum Y5 {
    SCANNER_AUTO_ZOOM_AUTO_RESET
}
