/*
 * Handler that never encodes: encode throws the error from CommonUtils.classCastError for any
 * value. Class loading processes one MessageField, number 1, with CodecMode.DEFAULT.
 */
package app.bridge;

import app.codec.MessageHandler;
import app.util.CommonUtils;
import com.mapbox.maps.mapbox_maps.pigeons.a_2;

public final class ChannelHandlerThree implements MessageHandler {

    public static final ChannelHandlerThree INSTANCE = new ChannelHandlerThree();

    static {
        a_2.D(a_2.p(MessageType.class, new MessageField(1, CodecMode.DEFAULT)));
    }

    @Override
    public final void encode(Object value, Object writer) {
        throw CommonUtils.classCastError(value);
    }
}
