// Stand-in for a shrunk Play services type (Api.Client): a client of one Google API; disconnect(reason)
// disconnects it.
package M1;

public interface c_2 {
    void disconnect(String reason);
}
