// Stand-in for a shrunk Play services type as H1.j_2: a client whose work goes through its executor
// (I1.h_2).
package H1;

public final class j_2 {
    public final Object executor;

    public j_2(Object executor) {
        this.executor = executor;
    }
}
