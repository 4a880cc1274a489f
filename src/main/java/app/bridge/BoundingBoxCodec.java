/*
 * Encodes a BoundingBox by writing its five values to a FieldWriter in a fixed order: xMin, yMin,
 * xMax, yMax, then confidenceScore. Each value goes under a static FieldKey that pairs the field's
 * name with data built in the static initializer. That data comes from a MessageField numbered 1
 * to 5, each with CodecMode.DEFAULT.
 */
package app.bridge;

import app.codec.FieldKey;
import app.codec.FieldWriter;
import app.codec.MessageHandler;
import com.mapbox.maps.mapbox_maps.pigeons.a_2;

import java.io.IOException;
import java.util.HashMap;

public final class BoundingBoxCodec implements MessageHandler {

    public static final BoundingBoxCodec INSTANCE = new BoundingBoxCodec();

    public static final FieldKey xMin;
    public static final FieldKey yMin;
    public static final FieldKey xMax;
    public static final FieldKey yMax;
    public static final FieldKey confidenceScore;

    static {
        HashMap codecMap;
        // Field numbers run from 1 to 5 in the same order that encode writes the fields, and each
        // key gets its own freshly built map.
        codecMap = a_2.p(MessageType.class, new MessageField(1, CodecMode.DEFAULT));
        xMin = new FieldKey("xMin", a_2.r(codecMap));

        codecMap = a_2.p(MessageType.class, new MessageField(2, CodecMode.DEFAULT));
        yMin = new FieldKey("yMin", a_2.r(codecMap));

        codecMap = a_2.p(MessageType.class, new MessageField(3, CodecMode.DEFAULT));
        xMax = new FieldKey("xMax", a_2.r(codecMap));

        codecMap = a_2.p(MessageType.class, new MessageField(4, CodecMode.DEFAULT));
        yMax = new FieldKey("yMax", a_2.r(codecMap));

        codecMap = a_2.p(MessageType.class, new MessageField(5, CodecMode.DEFAULT));
        confidenceScore = new FieldKey("confidenceScore", a_2.r(codecMap));
    }

    @Override
    public final void encode(Object value, Object writer) throws IOException {
        // Both casts throw ClassCastException if the value is not a BoundingBox or the writer is
        // not a FieldWriter.
        BoundingBox box = (BoundingBox) value;
        FieldWriter fieldWriter = (FieldWriter) writer;
        fieldWriter.write(xMin, box.xMin);
        fieldWriter.write(yMin, box.yMin);
        fieldWriter.write(xMax, box.xMax);
        fieldWriter.write(yMax, box.yMax);
        fieldWriter.write(confidenceScore, box.confidenceScore);
    }
}
