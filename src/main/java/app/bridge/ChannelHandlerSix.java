/*
 * Handler that never encodes: encode throws the error from CommonUtils.classCastError for any
 * value. Class loading processes MessageFields 1 and 2 with CodecMode.DEFAULT and keeps no result.
 */
package app.bridge;

import app.codec.MessageHandler;
import app.util.CommonUtils;
import com.mapbox.maps.mapbox_maps.pigeons.a_2;

public final class ChannelHandlerSix implements MessageHandler {

    public static final ChannelHandlerSix INSTANCE = new ChannelHandlerSix();

    static {
        a_2.D(a_2.p(MessageType.class, new MessageField(1, CodecMode.DEFAULT)));
        a_2.D(a_2.p(MessageType.class, new MessageField(2, CodecMode.DEFAULT)));
    }

    @Override
    public final void encode(Object value, Object writer) {
        throw CommonUtils.classCastError(value);
    }
}
