// Stand-in for the second shaded copy of firebase-encoders' Protobuf.IntEncoding (an ML Kit
// dependency that is not on the class path), under the name the encoders here use.
package app.pigeon.stubs;

public enum CaptureConfig {
    DEFAULT,
    SIGNED,
    FIXED
}
