/*
 * Singleton handler whose static block feeds SimpleEvent ids 1 to 5, each with
 * CaptureConfig.DEFAULT, through a_2.q into a_2.D.
 */
package app.pigeon.stubs;

import com.mapbox.maps.mapbox_maps.pigeons.a_2;
import app.codec.MessageHandler;
import app.util.CommonUtils;

public final class FiveChannelStubTwo implements MessageHandler {
    /**
     * Set before the static block runs, because field and block initializers run in source order.
     */
    public static final FiveChannelStubTwo INSTANCE = new FiveChannelStubTwo();

    static {
        a_2.D(a_2.q(ChannelKey.class, new SimpleEvent(1, CaptureConfig.DEFAULT)));
        a_2.D(a_2.q(ChannelKey.class, new SimpleEvent(2, CaptureConfig.DEFAULT)));
        a_2.D(a_2.q(ChannelKey.class, new SimpleEvent(3, CaptureConfig.DEFAULT)));
        a_2.D(a_2.q(ChannelKey.class, new SimpleEvent(4, CaptureConfig.DEFAULT)));
        a_2.D(a_2.q(ChannelKey.class, new SimpleEvent(5, CaptureConfig.DEFAULT)));
    }

    @Override
    public final void encode(Object message, Object reply) {
        // Throws for every message and never returns.
        throw CommonUtils.classCastError(message);
    }
}
