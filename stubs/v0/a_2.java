// Stand-in for a shrunk Consumer interface that cannot be had here.
package v0;

public interface a_2 {
    void accept(Object value);
}
