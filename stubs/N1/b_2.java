// Stand-in for a shrunk Play services type (ApiKey): the key of one API in the manager's map.
package N1;

public final class b_2 {
    public final String name;

    public b_2(String name) {
        this.name = name;
    }
}
