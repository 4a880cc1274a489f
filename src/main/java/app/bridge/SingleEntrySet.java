/*
 * Presents a single-entry ImmutableMap as a one-element immutable collection. Copying and
 * iteration are delegated to a SingletonImmutableList, and the size is always 1.
 */
package app.bridge;

import com.google.common.collect.ImmutableMap;
import java.util.Iterator;

public final class SingleEntrySet extends ImmutableCollection {
    public final transient ImmutableMap map;
    public final transient SingletonImmutableList entries;

    public SingleEntrySet(ImmutableMap map, SingletonImmutableList entries) {
        this.map = map;
        this.entries = entries;
    }

    @Override
    public final boolean contains(Object obj) {
        // Passes the argument itself to map.get and reports true for any non-null result.
        return this.map.get(obj) != null;
    }

    @Override
    public final int copyTo(int offset, Object[] array) {
        return this.entries.copyTo(offset, array);
    }

    @Override
    public final Iterator iterator() {
        return this.entries.listIterator(0);
    }

    @Override
    public final int size() {
        return 1;
    }
}
