/*
 * Immutable list view over the first count slots of an Object array, starting at index 0. size and
 * elementCount both report count. copyTo copies those slots in bulk into another array at a given
 * offset.
 */
package app.bridge;

import com.google.common.base.Preconditions;
import java.util.Objects;

public final class ArrayBackedList extends AbstractImmutableList {

    /**
     * Shared empty instance with count 0 and a zero-length array.
     */
    public static final ArrayBackedList EMPTY;
    public final transient Object[] elements;
    public final transient int count;

    static {
        EMPTY = new ArrayBackedList(0, new Object[0]);
    }

    /**
     * Only the first count slots of the array are elements, and the array is used as given, not
     * copied.
     */
    public ArrayBackedList(int count, Object[] elements) {
        this.elements = elements;
        this.count = count;
    }

    @Override
    public final int copyTo(int offset, Object[] dst) {
        Object[] elements = this.elements;
        int count = this.count;
        // Copies slots 0 to count-1 into dst starting at offset and returns the next free
        // position. With offset 3 and count 2, slots 3 and 4 are filled and 5 is returned;
        // arraycopy throws if dst lacks room.
        System.arraycopy(elements, 0, dst, offset, count);
        return offset + count;
    }

    @Override
    public final Object get(int index) {
        Preconditions.checkElementIndex(index, this.count);
        Object element = this.elements[index];
        // A null slot inside the counted range fails here with NullPointerException rather than
        // being returned.
        Objects.requireNonNull(element);
        return element;
    }

    @Override
    public final int elementCount() {
        return this.count;
    }

    @Override
    public final int startIndex() {
        return 0;
    }

    @Override
    public final Object[] backingArray() {
        return this.elements;
    }

    @Override
    public final int size() {
        return this.count;
    }
}
