package app.pigeon.stubs;

import com.mapbox.maps.mapbox_maps.pigeons.a_2;
import handlers.MessageHandler;
import util.ErrorFactory;

public final class ThreeChannelStubFour implements MessageHandler {
    public static final ThreeChannelStubFour INSTANCE = new ThreeChannelStubFour();

    static {
        // Runs once at class initialization, after INSTANCE is built; events 1 to 3 go in order.
        a_2.D(a_2.q(ChannelKey.class, new SimpleEvent(1, CaptureConfig.DEFAULT)));
        a_2.D(a_2.q(ChannelKey.class, new SimpleEvent(2, CaptureConfig.DEFAULT)));
        a_2.D(a_2.q(ChannelKey.class, new SimpleEvent(3, CaptureConfig.DEFAULT)));
    }

    @Override
    public final void handle(Object message, Object reply) {
        // Never returns normally; reply is ignored.
        throw ErrorFactory.classCastError(message);
    }
}
