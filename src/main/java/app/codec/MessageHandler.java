package app.codec;

import java.io.IOException;

/**
 * Writes one value's fields to a writer (a FieldWriter). The one interface behind the names
 * handlers.MessageHandler, app.codec.MessageHandler and MessageCodecs.MessageHandler.
 */
public interface MessageHandler {
    void encode(Object value, Object writer) throws IOException;
}
