// Stand-in for kotlinx.coroutines' CompletedExceptionally (internal) as the shrunk name e4.m_2: the
// final state of a job that failed with its cause.
package e4;

public class m_2 {
    public final Throwable cause;
    public final boolean handled;

    /**
     * The handled flag is fixed at construction here, unlike kotlinx's CompletedExceptionally,
     * where makeHandled() can set it later.
     */
    public m_2(Throwable cause, boolean handled) {
        this.cause = cause;
        this.handled = handled;
    }
}
