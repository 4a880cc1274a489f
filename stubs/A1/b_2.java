// Stand-in for a shrunk Play services lambda as A1.b_2: a runnable built from a kind w and the
// object x it captures; running it runs x when x is itself a runnable.
package A1;

public final class b_2 implements Runnable {
    public final int w;
    public final Object x;

    public b_2(int kind, Object target) {
        this.w = kind;
        this.x = target;
    }

    @Override
    public void run() {
        if (x instanceof Runnable) {
            ((Runnable) x).run();
        }
    }
}
