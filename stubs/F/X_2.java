// Stand-in for CameraX's CameraControl.OperationCanceledException as the shrunk name F.X_2: a camera
// operation was cancelled (for example the camera is not active).
package F;

public final class X_2 extends Exception {
    public X_2(String message) {
        super(message);
    }
}
