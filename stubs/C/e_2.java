// Stand-in for a shrunk CameraX enum that cannot be had here: the video stabilization modes.
package C;

public enum e_2 {
    OFF,
    ON
}
