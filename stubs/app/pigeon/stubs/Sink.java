// Stand-in for an unidentified library base class of NoOpSink (not on the class path): a sink with a
// log tag that can be reset, closed, positioned and limited.
package app.pigeon.stubs;

public abstract class Sink {
    public final String logTag;

    protected Sink(String logTag) {
        this.logTag = logTag;
    }

    public abstract void reset();

    public abstract void close();

    public abstract void setPosition(long position);

    public abstract void setLimit(long maxSize);
}
