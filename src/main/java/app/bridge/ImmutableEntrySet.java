/*
 * Presents an ImmutableMap's entries as an immutable collection backed by a given entries array.
 * Its size is taken from the map. Copying and iteration both go through an ImmutableEntryList
 * view, created on first use and cached in the inherited asList field.
 */
package app.bridge;

import com.google.common.collect.ImmutableMap;
import java.util.Iterator;
import java.util.Map;

public final class ImmutableEntrySet extends ImmutableCollection {
    public final transient ImmutableMap map;
    public final transient Object[] entries;
    public final transient int count;

    public ImmutableEntrySet(ImmutableMap map, Object[] entries) {
        this.map = map;
        this.entries = entries;
        // Size comes from the map at construction, not from the array length.
        this.count = map.size();
    }

    @Override
    public final boolean contains(Object obj) {
        if (obj instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) obj;
            Object key = entry.getKey();
            Object value = entry.getValue();
            // Membership looks the entry's key up in the map and compares the values with equals.
            // Non-entries, and entries with a null value, return false.
            if (value != null && value.equals(this.map.get(key))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int copyTo(int offset, Object[] array) {
        // copyTo and iterator share one lazily created view: whichever runs first builds it, and
        // later calls reuse it.
        AbstractImmutableList list = this.asList;
        if (list == null) {
            list = new ImmutableEntryList(this);
            this.asList = list;
        }
        return list.copyTo(offset, array);
    }

    @Override
    public final Iterator iterator() {
        AbstractImmutableList list = this.asList;
        if (list == null) {
            list = new ImmutableEntryList(this);
            this.asList = list;
        }
        return list.listIterator(0);
    }

    @Override
    public final int size() {
        return this.count;
    }
}
