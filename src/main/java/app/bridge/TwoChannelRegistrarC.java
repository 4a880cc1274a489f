/*
 * Exposes a singleton MessageHandler whose encode rejects every value by throwing. When the class
 * loads, MessageType.class with fields 1 and 2 in CodecMode.DEFAULT goes through a_2.p, then
 * a_2.D.
 */
package app.bridge;

import app.codec.MessageHandler;
import com.mapbox.maps.mapbox_maps.pigeons.a_2;
import app.util.CommonUtils;

public final class TwoChannelRegistrarC implements MessageHandler {
    public static final TwoChannelRegistrarC INSTANCE = new TwoChannelRegistrarC();

    // Registers one binding per field number.
    static {
        a_2.D(a_2.p(MessageType.class, new MessageField(1, CodecMode.DEFAULT)));
        a_2.D(a_2.p(MessageType.class, new MessageField(2, CodecMode.DEFAULT)));
    }

    @Override
    public final void encode(Object value, Object target) {
        throw CommonUtils.classCastError(value);
    }
}
