// Stand-in for a shrunk Play services type as H1.j_2: a client whose work goes through the executor
// d (I1.h_2).
package H1;

public final class j_2 {
    public final Object d;

    public j_2(Object executor) {
        this.d = executor;
    }
}
