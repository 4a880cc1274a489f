// Stand-in for a shrunk Play services type (Api.Client): a client of one Google API; b(reason)
// disconnects it.
package M1;

public interface c_2 {
    void b(String reason);
}
