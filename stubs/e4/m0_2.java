// Stand-in for kotlinx.coroutines' TimeoutCancellationException as the shrunk name e4.m0_2 (its
// coroutine field is internal): coroutine = the one whose timeout fired.
package e4;

import java.util.concurrent.CancellationException;

public final class m0_2 extends CancellationException {
    public final transient Object coroutine;

    public m0_2(String message, Object coroutine) {
        super(message);
        this.coroutine = coroutine;
    }
}
