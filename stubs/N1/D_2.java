// Stand-in for a shrunk Play services type: a task of the API manager bound to the connection j.
package N1;

public final class D_2 {
    public final r_2 j;

    public D_2(r_2 connection) {
        this.j = connection;
    }
}
