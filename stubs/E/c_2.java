// Stand-in for a shrunk class that cannot be had here (origin unknown): the type of N0.b_2.g.
package E;

public class c_2 {
}
