// Stand-in for firebase-encoders' Protobuf.IntEncoding (an ML Kit dependency that is not on the class
// path), under the name the encoders here use: how an integer field is written.
package app.bridge;

public enum CodecMode {
    DEFAULT,
    SIGNED,
    FIXED
}
