// Stand-in for a shrunk Play services type: a task of the API manager bound to its connection.
package N1;

public final class D_2 {
    public final r_2 connection;

    public D_2(r_2 connection) {
        this.connection = connection;
    }
}
