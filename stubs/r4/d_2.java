// Stand-in for OkHttp's ExchangeCodec as the shrunk name r4.d_2 (its connection type is internal to
// OkHttp): connection, createRequestBody and readResponseHeaders.
package r4;

import java.io.IOException;
import okhttp3.Request;
import okio.Sink;

public interface d_2 {
    q4.l_2 connection();

    Sink createRequestBody(Request request, long contentLength) throws IOException;

    m4.F_2 readResponseHeaders(boolean expectContinue) throws IOException;
}
