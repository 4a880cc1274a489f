// Stand-in for an unidentified AppCompat class as the shrunk name k_2 (AppCompat is not on the class
// path): only its field x is read.
package androidx.appcompat.widget;

public class k_2 {
    public Object x;
}
