/*
 * Holds one shared MessageHandler whose encode throws CommonUtils.classCastError's result for
 * every value and target. When the class initializes, after INSTANCE is assigned, field numbers 1
 * through 4 with CodecMode.DEFAULT and MessageType.class go through a_2.p and then a_2.D.
 */
package app.bridge;

import app.codec.MessageHandler;
import com.mapbox.maps.mapbox_maps.pigeons.a_2;
import app.util.CommonUtils;

public final class FourChannelRegistrarB implements MessageHandler {
    public static final FourChannelRegistrarB INSTANCE = new FourChannelRegistrarB();

    // Registers one binding per field number.
    static {
        a_2.D(a_2.p(MessageType.class, new MessageField(1, CodecMode.DEFAULT)));
        a_2.D(a_2.p(MessageType.class, new MessageField(2, CodecMode.DEFAULT)));
        a_2.D(a_2.p(MessageType.class, new MessageField(3, CodecMode.DEFAULT)));
        a_2.D(a_2.p(MessageType.class, new MessageField(4, CodecMode.DEFAULT)));
    }

    @Override
    public final void encode(Object value, Object target) {
        throw CommonUtils.classCastError(value);
    }
}
