package app.bridge;

import com.google.common.base.Preconditions;
import java.util.Objects;

public final class ArrayBackedList extends AbstractImmutableList {

    public static final ArrayBackedList EMPTY;
    public final transient Object[] elements;
    public final transient int count;

    static {
        // A single empty instance is shared.
        EMPTY = new ArrayBackedList(0, new Object[0]);
    }

    /**
     * Only the first n slots of the array are elements, and the array is used as given, not
     * copied.
     */
    public ArrayBackedList(int n, Object[] objectArray) {
        this.elements = objectArray;
        this.count = n;
    }

    @Override
    public final int copyTo(int n, Object[] objectArray) {
        Object[] objectArray2 = this.elements;
        int n2 = this.count;
        System.arraycopy(objectArray2, 0, objectArray, n, n2);
        return n + n2;
    }

    @Override
    public final Object get(int n) {
        Preconditions.checkElementIndex(n, this.count);
        Object object = this.elements[n];
        // A null slot throws instead of being returned.
        Objects.requireNonNull(object);
        return object;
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
