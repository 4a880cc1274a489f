// Stand-in for a shrunk Flutter-plugin class that cannot be had here (origin unknown): the value
// handed to e4.g_2.w().
package f4;

public class d_2 {
}
