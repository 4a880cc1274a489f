/*
 * Handler that never encodes: encode throws the error from CommonUtils.classCastError for any
 * value. Class loading processes MessageFields 1, 2 and 3 with CodecMode.DEFAULT and stores
 * nothing from them.
 */
package app.bridge;

import app.codec.MessageHandler;
import app.util.CommonUtils;
import com.mapbox.maps.mapbox_maps.pigeons.a_2;

public final class ChannelHandlerOne implements MessageHandler {

    public static final ChannelHandlerOne INSTANCE = new ChannelHandlerOne();

    static {
        a_2.D(a_2.p(MessageType.class, new MessageField(1, CodecMode.DEFAULT)));
        a_2.D(a_2.p(MessageType.class, new MessageField(2, CodecMode.DEFAULT)));
        a_2.D(a_2.p(MessageType.class, new MessageField(3, CodecMode.DEFAULT)));
    }

    @Override
    public final void encode(Object value, Object writer) {
        throw CommonUtils.classCastError(value);
    }
}
