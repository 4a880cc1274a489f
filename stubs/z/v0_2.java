// Stand-in for a shrunk CameraX class that cannot be had here: the base of every use case. For the
// target-rotation update (StyleUpdateLambda): current config (g), use-case config (e), its extended
// (d) and camera (i_2) configs, the builder from a config (l), the bound camera (c), the merge of
// configs (n) and the update notice (G, counted in updates).
package z;

public abstract class v0_2 {
    public Object g;
    public Object e;
    public Object d;
    public Object i_2;
    public F.E_2 camera;
    public int updates;

    public Object l(Object config) {
        return new G_2(0, (F.h0_2) config);
    }

    public F.E_2 c() {
        return camera;
    }

    /** Merges the use-case config over the camera's: here the use-case config alone. */
    public Object n(Object cameraInfo, Object extendedConfig, Object cameraConfig) {
        return e;
    }

    public void G() {
        updates++;
    }
}
