// Stand-in for Guava's ImmutableCollection as the code names it (Guava's constructor is
// package-private): a read-only collection that can copy itself into an array; asList caches its
// list form.
package app.bridge;

import java.util.AbstractCollection;

public abstract class ImmutableCollection extends AbstractCollection<Object> {
    public AbstractImmutableList asList;

    /** Copies the elements into dst from offset on and returns the offset after the last one. */
    public int copyTo(int offset, Object[] dst) {
        for (Object element : this) {
            dst[offset++] = element;
        }
        return offset;
    }
}
