// Stand-in for OkHttp's web socket streams of an exchange as the shrunk name q4.k_2: closing them
// completes both halves of the exchange.
package q4;

import app.calsazo.car.CarSessionHandler;
import okhttp3.internal.ws.RealWebSocket;
import okio.BufferedSink;
import okio.BufferedSource;

public final class k_2 extends RealWebSocket.Streams {
    private final CarSessionHandler exchange;

    public k_2(BufferedSource source, BufferedSink sink, CarSessionHandler exchange) {
        super(true, source, sink);
        this.exchange = exchange;
    }

    @Override
    public void close() {
        exchange.finishExchange(-1L, true, true, null);
    }
}
