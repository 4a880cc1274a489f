// Stand-in for the second shaded copy of firebase-encoders' @Protobuf annotation (an ML Kit
// dependency that is not on the class path), under the name the encoders here use.
package app.pigeon.stubs;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ChannelKey {
    int tag();

    CaptureConfig intEncoding() default CaptureConfig.DEFAULT;
}
