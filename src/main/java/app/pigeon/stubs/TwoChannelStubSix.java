/*
 * Shared handler whose class initialization runs a_2.q and then a_2.D for events 1 and 2 with
 * CaptureConfig.DEFAULT.
 */
package app.pigeon.stubs;

import com.mapbox.maps.mapbox_maps.pigeons.a_2;
import app.codec.MessageHandler;
import app.util.CommonUtils;

public final class TwoChannelStubSix implements MessageHandler {
    public static final TwoChannelStubSix INSTANCE = new TwoChannelStubSix();

    static {
        // Runs once, on first use of the class.
        a_2.D(a_2.q(ChannelKey.class, new SimpleEvent(1, CaptureConfig.DEFAULT)));
        a_2.D(a_2.q(ChannelKey.class, new SimpleEvent(2, CaptureConfig.DEFAULT)));
    }

    @Override
    public final void encode(Object message, Object reply) {
        // Always throws.
        throw CommonUtils.classCastError(message);
    }
}
