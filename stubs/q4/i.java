// Stand-in for OkHttp's RealCall as the shrunk name q4.i (its members are internal to OkHttp): the
// call an exchange belongs to: its client, timeout, whether the timeout exited early and whether it
// is canceled; messageDone records which halves of the exchange are done.
package q4;

import java.io.IOException;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.AsyncTimeout;
import okio.Timeout;

public final class i implements Call {
    public final OkHttpClient client;
    public final Request request;
    public final AsyncTimeout timeout = new AsyncTimeout();
    public boolean timeoutEarlyExit;
    public volatile boolean canceled;
    public boolean requestBodyOpen = true;
    public boolean responseBodyOpen = true;
    private boolean executed;

    public i(OkHttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    /** messageDone: marks the finished halves of the exchange and hands the failure back. */
    public IOException messageDone(Object exchange, boolean requestDone, boolean responseDone, IOException e) {
        synchronized (this) {
            if (requestDone) requestBodyOpen = false;
            if (responseDone) responseBodyOpen = false;
        }
        return e;
    }

    @Override public Request request() { return request; }

    @Override public Response execute() throws IOException {
        synchronized (this) {
            if (executed) throw new IllegalStateException("Already Executed");
            executed = true;
        }
        // Nothing is ever sent: both execute and enqueue fail at once, unlike OkHttp, which
        // performs the call.
        throw new IOException("stand-in call has no network");
    }

    @Override public void enqueue(Callback responseCallback) {
        synchronized (this) {
            if (executed) throw new IllegalStateException("Already Executed");
            executed = true;
        }
        responseCallback.onFailure(this, new IOException("stand-in call has no network"));
    }

    @Override public void cancel() { canceled = true; }

    @Override public synchronized boolean isExecuted() { return executed; }

    @Override public boolean isCanceled() { return canceled; }

    @Override public Timeout timeout() { return timeout; }

    @Override public Call clone() { return new i(client, request); }
}
