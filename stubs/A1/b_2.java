// Stand-in for a shrunk Play services lambda as A1.b_2: a runnable built from a kind and the
// target it captures; running it runs the target when that is itself a runnable.
package A1;

public final class b_2 implements Runnable {
    public final int kind;
    public final Object target;

    public b_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (target instanceof Runnable) {
            ((Runnable) target).run();
        }
    }
}
