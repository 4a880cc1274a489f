// Stand-in for OkHttp's Exchange.RequestBodySink as the shrunk name q4.c_2: forwards to the codec's
// sink, counts the bytes against the expected length, and tells the exchange when the body is done.
package q4;

import app.calsazo.car.CarSessionHandler;
import java.io.IOException;
import java.net.ProtocolException;
import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

public final class c_2 extends ForwardingSink {
    private final CarSessionHandler exchange;
    private final long contentLength;
    private long bytesReceived;
    private boolean closed;

    public c_2(CarSessionHandler exchange, Sink delegate, long contentLength) {
        super(delegate);
        this.exchange = exchange;
        this.contentLength = contentLength;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        if (closed) throw new IllegalStateException("closed");
        if (contentLength != -1L && bytesReceived + byteCount > contentLength) {
            throw new ProtocolException("expected " + contentLength + " bytes but received " + (bytesReceived + byteCount));
        }
        // Failures of the delegate in write or close are not passed to any exchange here, unlike
        // OkHttp, which reports them to it.
        super.write(source, byteCount);
        bytesReceived += byteCount;
    }

    @Override
    public void close() throws IOException {
        if (closed) return;
        closed = true;
        if (contentLength != -1L && bytesReceived != contentLength) {
            throw new ProtocolException("unexpected end of stream");
        }
        super.close();
        exchange.finishExchange(bytesReceived, false, true, null);
    }
}
