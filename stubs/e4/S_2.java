// Stand-in for kotlinx.coroutines' IncompleteStateBox (internal) as the shrunk name e4.S_2: a boxed
// state.
package e4;

public final class S_2 {
    public final Object state;

    public S_2(Object state) {
        this.state = state;
    }
}
