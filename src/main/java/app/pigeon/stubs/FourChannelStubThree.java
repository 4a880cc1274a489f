/*
 * Singleton handler that feeds events 1 through 4, all with CaptureConfig.DEFAULT, into a_2.q and
 * then a_2.D when the class first initializes.
 */
package app.pigeon.stubs;

import com.mapbox.maps.mapbox_maps.pigeons.a_2;
import app.codec.MessageHandler;
import app.util.CommonUtils;

public final class FourChannelStubThree implements MessageHandler {
    public static final FourChannelStubThree INSTANCE = new FourChannelStubThree();

    static {
        // INSTANCE is set before this line runs, because static initializers follow source order.
        a_2.D(a_2.q(ChannelKey.class, new SimpleEvent(1, CaptureConfig.DEFAULT)));
        a_2.D(a_2.q(ChannelKey.class, new SimpleEvent(2, CaptureConfig.DEFAULT)));
        a_2.D(a_2.q(ChannelKey.class, new SimpleEvent(3, CaptureConfig.DEFAULT)));
        a_2.D(a_2.q(ChannelKey.class, new SimpleEvent(4, CaptureConfig.DEFAULT)));
    }

    @Override
    public final void encode(Object message, Object reply) {
        // No path through encode returns normally.
        throw CommonUtils.classCastError(message);
    }
}
