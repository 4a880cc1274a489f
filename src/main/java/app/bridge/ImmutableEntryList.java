package app.bridge;

import com.google.common.base.Preconditions;
import java.util.AbstractMap;
import java.util.Objects;

/**
 * A list view of the entry set. The set's array holds each key followed by its value.
 */
public final class ImmutableEntryList extends AbstractImmutableList {

    public final ImmutableEntrySet source;

    public ImmutableEntryList(ImmutableEntrySet immutableEntrySet) {
        this.source = immutableEntrySet;
    }

    @Override
    public final Object get(int n) {
        ImmutableEntrySet immutableEntrySet = this.source;
        Preconditions.checkElementIndex(n, immutableEntrySet.count);
        Object[] objectArray = immutableEntrySet.entries;
        // Keys and values are stored alternately
        n += n;
        // Entry 2, for example, reads slots 4 and 5. A null key or value throws instead of being
        // returned.
        Object object = objectArray[n];
        Objects.requireNonNull(object);
        Object object2 = this.source.entries[n + 1];
        Objects.requireNonNull(object2);
        return new AbstractMap.SimpleImmutableEntry(object, object2);
    }

    @Override
    public final int size() {
        return this.source.count;
    }
}
