// Stand-in for a shrunk CameraX type that cannot be had here: the result of resolving a feature
// group (supported, a use case missing, or an unsupported use case; see app/camera/usecase).
package D;

public interface f_2 {
}
