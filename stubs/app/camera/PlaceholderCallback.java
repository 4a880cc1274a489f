// Stand-in for an outside class that cannot be had here (app/camera/IndexedSupplier kind 4 makes a
// new one; nothing else of it is used).
package app.camera;

public final class PlaceholderCallback {
}
