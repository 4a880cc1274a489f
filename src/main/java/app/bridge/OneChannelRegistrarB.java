/*
 * One shared MessageHandler; every encode call throws CommonUtils.classCastError's result. Loading
 * the class sends MessageType.class and field 1, CodecMode.DEFAULT, through a_2.p and a_2.D.
 */
package app.bridge;

import app.codec.MessageHandler;
import com.mapbox.maps.mapbox_maps.pigeons.a_2;
import app.util.CommonUtils;

public final class OneChannelRegistrarB implements MessageHandler {
    public static final OneChannelRegistrarB INSTANCE = new OneChannelRegistrarB();

    // Registers one binding per field number.
    static {
        a_2.D(a_2.p(MessageType.class, new MessageField(1, CodecMode.DEFAULT)));
    }

    @Override
    public final void encode(Object value, Object target) {
        throw CommonUtils.classCastError(value);
    }
}
