// Stand-in for Guava's ImmutableList as the code names it (Guava's own constructors and array
// accessors are package-private): a read-only list that can copy itself into an array; a list backed
// by an array reports it through backingArray/startIndex/elementCount.
package app.bridge;

import java.util.AbstractList;

public abstract class AbstractImmutableList extends AbstractList<Object> {

    /** Copies the elements into dst from offset on and returns the offset after the last one. */
    public int copyTo(int offset, Object[] dst) {
        int n = size();
        for (int i = 0; i < n; i++) {
            dst[offset + i] = get(i);
        }
        return offset + n;
    }

    /** The backing array, or null when the list has none. */
    public Object[] backingArray() {
        return null;
    }

    public int startIndex() {
        throw new UnsupportedOperationException();
    }

    public int elementCount() {
        throw new UnsupportedOperationException();
    }
}
