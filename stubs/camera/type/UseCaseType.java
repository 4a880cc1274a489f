// Stand-in for a CameraX enum that cannot be had here (named as camera/type/UseCaseTypes.kt uses
// it): the kind of a use case in a feature group.
package camera.type;

public enum UseCaseType {
    PREVIEW,
    IMAGE_CAPTURE,
    VIDEO_CAPTURE,
    STREAM_SHARING,
    UNDEFINED
}
