// Stand-in for a shrunk library holder (library unknown) with the two references x and w that its
// runnable clears.
package I;

public final class m_2 {
    public Object x;
    public Object w;
}
