// Stand-in for firebase-encoders' ObjectEncoderContext (an ML Kit dependency that is not on the class
// path), under the name the encoders here use: receives the value of each field of a message.
package app.codec;

import java.io.IOException;

public interface FieldWriter {
    FieldWriter write(FieldKey field, Object value) throws IOException;
}
