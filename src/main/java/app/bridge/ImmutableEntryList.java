/*
 * Read-only list view of the key-value pairs held by an ImmutableEntrySet, whose entries array
 * stores each pair as a key followed by its value. size reports the set's count of pairs. get
 * builds a new SimpleImmutableEntry from two slots on each call, so repeated calls return distinct
 * entry objects.
 */
package app.bridge;

import com.google.common.base.Preconditions;
import java.util.AbstractMap;
import java.util.Objects;

public final class ImmutableEntryList extends AbstractImmutableList {

    public final ImmutableEntrySet source;

    public ImmutableEntryList(ImmutableEntrySet entrySet) {
        this.source = entrySet;
    }

    @Override
    public final Object get(int index) {
        ImmutableEntrySet entrySet = this.source;
        Preconditions.checkElementIndex(index, entrySet.count);
        Object[] entries = entrySet.entries;
        // Keys and values are stored alternately
        index += index;
        // Index 2, for example, reads the key from slot 4 and the value from slot 5; a null in
        // either slot throws NullPointerException.
        Object key = entries[index];
        Objects.requireNonNull(key);
        Object value = this.source.entries[index + 1];
        Objects.requireNonNull(value);
        return new AbstractMap.SimpleImmutableEntry(key, value);
    }

    @Override
    public final int size() {
        return this.source.count;
    }
}
