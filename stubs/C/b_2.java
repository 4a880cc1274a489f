// Stand-in for a shrunk CameraX enum that cannot be had here: the kinds of feature a feature-group
// request can hold (order as plugin/lambdas/NoArgLambda maps them, 0..3).
package C;

public enum b_2 {
    DYNAMIC_RANGE,
    FPS_RANGE,
    VIDEO_STABILIZATION,
    IMAGE_FORMAT
}
