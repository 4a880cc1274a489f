/*
 * Sink whose reset, close, setPosition and setLimit overrides do nothing, with one shared instance
 * created at class initialization.
 */
package app.pigeon.stubs;

public final class NoOpSink extends Sink {
    public static final NoOpSink INSTANCE = new NoOpSink("unusedTag");

    public NoOpSink(String logValue) {
        super(logValue);
    }

    @Override public void reset() {}
    @Override public void close() {}
    @Override public void setPosition(long position) {}
    @Override public void setLimit(long maxSize) {}
}
