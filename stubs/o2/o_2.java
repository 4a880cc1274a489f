// Stand-in for a shrunk Play services Tasks completion listener as o2.o_2: its lock and the listener
// (o2.c_2), or null once removed.
package o2;

public final class o_2 {
    public final Object lock = new Object();
    public Object listener;

    public o_2(c_2 listener) {
        this.listener = listener;
    }
}
