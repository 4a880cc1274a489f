/*
 * A list view holding one element from a backing array. The count is fixed at 1, and get validates
 * the index before reading the array.
 */
package app.bridge;

import com.google.common.base.Preconditions;
import java.util.Objects;

public final class SingletonImmutableList extends AbstractImmutableList {
    public final transient int count;
    public final transient Object[] elements;
    public final transient int offset;

    public SingletonImmutableList(int offset, Object[] elements) {
        this.elements = elements;
        this.offset = offset;
        this.count = 1;
    }

    @Override
    public final Object get(int i) {
        // Only index 0 passes; any other index throws IndexOutOfBoundsException. So the read is
        // elements[offset]: for example, offset 2 reads elements[2].
        Preconditions.checkElementIndex(i, this.count);
        // Elements sit in every second slot, starting at offset.
        Object obj = this.elements[i + i + this.offset];
        // A null slot raises NullPointerException rather than being returned.
        Objects.requireNonNull(obj);
        return obj;
    }

    @Override
    public final int size() {
        return this.count;
    }
}
