// Stand-in for kotlinx.coroutines' DispatchException (internal) as the shrunk name e4.y_2: a failure
// of the dispatcher itself, carrying the cause w.
package e4;

public final class y_2 extends RuntimeException {
    public final Throwable w;

    public y_2(Throwable cause) {
        super(cause);
        this.w = cause;
    }
}
