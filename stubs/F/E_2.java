// Stand-in for a shrunk CameraX class that cannot be had here: a camera (CameraInternal) whose
// camera info (o()) carries the camera-state LiveData.
package F;

public class E_2 {
    public final C_2 info;

    public E_2(C_2 info) {
        this.info = info;
    }

    public C_2 o() {
        return info;
    }
}
