/*
 * Shared handler whose class initialization makes five a_2.D calls on a_2.q results, for
 * SimpleEvent ids 1, 2, 4, 5 and 6 with CaptureConfig.DEFAULT.
 */
package app.pigeon.stubs;

import com.mapbox.maps.mapbox_maps.pigeons.a_2;
import app.codec.MessageHandler;
import app.util.CommonUtils;

public final class SixChannelStub implements MessageHandler {
    public static final SixChannelStub INSTANCE = new SixChannelStub();

    static {
        a_2.D(a_2.q(ChannelKey.class, new SimpleEvent(1, CaptureConfig.DEFAULT)));
        a_2.D(a_2.q(ChannelKey.class, new SimpleEvent(2, CaptureConfig.DEFAULT)));
        // The ids jump from 2 to 4 here, so no event with id 3 is passed.
        a_2.D(a_2.q(ChannelKey.class, new SimpleEvent(4, CaptureConfig.DEFAULT)));
        a_2.D(a_2.q(ChannelKey.class, new SimpleEvent(5, CaptureConfig.DEFAULT)));
        a_2.D(a_2.q(ChannelKey.class, new SimpleEvent(6, CaptureConfig.DEFAULT)));
    }

    @Override
    public final void encode(Object message, Object reply) {
        // Always throws.
        throw CommonUtils.classCastError(message);
    }
}
