// Stand-in for firebase-encoders' @Protobuf annotation (an ML Kit dependency that is not on the class
// path), under the name the encoders here use: the tag and integer encoding of a message field.
package app.bridge;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface MessageType {
    int tag();

    CodecMode intEncoding() default CodecMode.DEFAULT;
}
