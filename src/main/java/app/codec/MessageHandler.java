/*
 * Encoder contract with an untyped value and writer; encode may throw IOException.
 */
package app.codec;

import java.io.IOException;

/** Writes one value's fields to a writer (a FieldWriter). */
public interface MessageHandler {
    void encode(Object value, Object writer) throws IOException;
}
