// Stand-in for OkHttp's ExchangeFinder as the shrunk name q4.e_2: trackFailure(e) counts the failure
// by kind (refused stream, connection shutdown, other).
package q4;

import java.io.IOException;
import okhttp3.internal.http2.ConnectionShutdownException;
import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.StreamResetException;

public final class e_2 {
    public int refusedStreamCount;
    public int connectionShutdownCount;
    public int otherFailureCount;

    public void trackFailure(IOException e) {
        if (e instanceof StreamResetException && ((StreamResetException) e).errorCode == ErrorCode.REFUSED_STREAM) {
            refusedStreamCount++;
        } else if (e instanceof ConnectionShutdownException) {
            connectionShutdownCount++;
        } else {
            otherFailureCount++;
        }
    }
}
