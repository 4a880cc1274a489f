/*
 * Handler that writes nothing: encode always throws the error built by CommonUtils.classCastError
 * for the given value. Loading the class runs its static initializer. It passes MessageFields
 * numbered 1 through 5, each with CodecMode.DEFAULT, through the same two calls and keeps none of
 * the results.
 */
package app.bridge;

import app.codec.MessageHandler;
import app.util.CommonUtils;
import com.mapbox.maps.mapbox_maps.pigeons.a_2;

public final class ChannelHandlerFour implements MessageHandler {

    public static final ChannelHandlerFour INSTANCE = new ChannelHandlerFour();

    static {
        a_2.D(a_2.p(MessageType.class, new MessageField(1, CodecMode.DEFAULT)));

        a_2.D(a_2.p(MessageType.class, new MessageField(2, CodecMode.DEFAULT)));

        a_2.D(a_2.p(MessageType.class, new MessageField(3, CodecMode.DEFAULT)));

        a_2.D(a_2.p(MessageType.class, new MessageField(4, CodecMode.DEFAULT)));

        a_2.D(a_2.p(MessageType.class, new MessageField(5, CodecMode.DEFAULT)));
    }

    @Override
    public final void encode(Object value, Object writer) {
        throw CommonUtils.classCastError(value);
    }
}
